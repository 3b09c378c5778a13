package com.quaralia.frame.core.config.prefs;

import com.quaralia.frame.core.config.store.ConfigStore;

/**
 * 同ConfigStore，读写同一份配置
 */
public class ConfigUtil extends ConfigStore {
}
