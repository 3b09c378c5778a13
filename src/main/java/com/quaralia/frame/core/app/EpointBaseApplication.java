/*
 * Application subclass that stores itself in a static field in onCreate, so getInstance returns
 * null until the application has been created.
 */
package com.quaralia.frame.core.app;

import android.app.Application;

/**
 * 应用的Application基类，保存全局唯一的实例
 */
public class EpointBaseApplication extends Application {

	private static EpointBaseApplication instance;

	public static EpointBaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
