package uk.sytezo.hermes;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Base of the test classes that share one started game (each class runs in a JVM of its own), reset before each test. */
public abstract class StartedGame {
    /**
     * Static, so each subclass gets one directory and one game for all its tests. The game is
     * reset only as far as GameHarness.reset goes.
     */
    @TempDir
    protected static Path dir;
    protected static GameHarness game;

    @BeforeAll
    static void startGame() throws Exception {
        game = GameHarness.start(dir);
    }

    @BeforeEach
    void resetGame() {
        game.reset();
    }
}
