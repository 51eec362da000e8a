package me.telbevia.wireway;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.BeforeClass;

/**
 * Gives the game's rules Gdx.app and Gdx.files without a window; files go to the working folder.
 */
public abstract class HeadlessTestBase {

    @BeforeClass
    public static void startHeadless() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {});
    }
}
