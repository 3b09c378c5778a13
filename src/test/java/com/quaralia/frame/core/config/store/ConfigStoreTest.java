/*
 * Checks ConfigStore against its database and against the helpers that write through it. The first
 * test saves a login, sets a theme for that user, closes the database helper and reads the values
 * back through other accessors. The second test shows that collections and search keywords are
 * kept per user.
 */
package com.quaralia.frame.core.config.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.config.prefs.ConfigUtil;
import com.quaralia.frame.core.db.FrameDbHelper;
import com.quaralia.frame.core.hash.HashUtil;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.mobileoa.action.LoginInfoSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

	@Test
	public void valueWrittenUnderOneNameIsReadUnderAnotherAfterReopening() {
		JsonObject userArea = new JsonObject();
		for (String key : new String[] { "UserGuid", "DisplayName", "OUGuid", "OUName", "OAVersion", "PhotoUrl", "SequenceId" }) {
			// Only UserGuid gets a real value ("g1"); every other field is "x".
			userArea.addProperty(key, key.equals("UserGuid") ? "g1" : "x");
		}
		JsonObject login = new JsonObject();
		login.add("UserArea", userArea);
		LoginInfoSaver.saveLoginInfo(login, "u1", "pw");
		// LoginInfoSaver stored the guid g1, which ThemeManager puts into its key, so each user
		// keeps an own theme.
		assertEquals("FrmConfigKeys_ThemeId:g1", ThemeManager.getThemeKey());
		ThemeManager.saveThemeId("theme_red");

		// The reads that follow come after the helper is closed, so they must work on a reopened
		// database.
		FrameDbHelper.getInstance().close();
		assertEquals("theme_red", ConfigStore.getConfig(ThemeManager.getThemeKey()));
		assertEquals("theme_red", ThemeManager.getCurrentTheme().id);
		// The stored password is HashUtil.hash of the input and not the text "pw".
		assertEquals(HashUtil.hash("pw"), ConfigUtil.getConfigValue("MOA_KEY_PSW"));
		ConfigUtil.removeConfigValue("MOA_KEY_ISLogin");
		// A removed key reads back as "" and not as null.
		assertEquals("", ConfigStore.getString("MOA_KEY_ISLogin"));
	}

	@Test
	public void collectionsAndKeyWordsArePerUser() {
		ConfigStore.saveCollection("a", "m1", "", "", "", "", "", "", "", "");
		ConfigStore.saveCollection("b", "m9", "", "", "", "", "", "", "", "");
		assertFalse(ConfigStore.isCollected("b", "m1"));
		// deleteAllCollections returns the number of rows removed, 1 here, and leaves user b's
		// entry in place.
		assertEquals(1, ConfigStore.deleteAllCollections("a"));
		assertTrue(ConfigStore.isCollected("b", "m9"));

		ConfigStore.addKeyWord("x", "a");
		ConfigStore.addKeyWord("y", "a");
		ConfigStore.addKeyWord("z", "b");
		// Keywords come back newest first: adding x and then y gives [y, x].
		assertEquals(Arrays.asList("y", "x"), ConfigStore.getKeyWords("a"));
		ConfigStore.clearKeyWords("a");
		assertEquals(Arrays.asList(), ConfigStore.getKeyWords("a"));
		assertEquals(Arrays.asList("z"), ConfigStore.getKeyWords("b"));
	}
}
