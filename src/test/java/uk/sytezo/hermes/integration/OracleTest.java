/*
 * Checks the Oracle console in the hub on the shared started game. The greeting appears once, a
 * few ticks after the first opening of the hub, and never again. postActionMessage output appears
 * in the open hub, but at most once in any one second.
 */
package uk.sytezo.hermes.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import uk.sytezo.hermes.StartedGame;

/** Job 5: the Oracle console greeting and action messages. */
class OracleTest extends StartedGame {
    private static final String GREETING = "Hermes has joined the chat...";

    @Test
    void greetsOnceAFewTicksAfterTheHubFirstOpens() {
        game.run("hub");
        // Not yet drawn on the frame just after the hub opens.
        assertFalse(game.strings().contains(GREETING));
        game.run("tick 3");
        // Drawn exactly once after three ticks, and still once after five more, so it is not
        // repeated while the hub stays open.
        assertEquals(1, game.strings().stream().filter(GREETING::equals).count());
        game.run("tick 5");
        assertEquals(1, game.strings().stream().filter(GREETING::equals).count());

        // Reopening the hub in the same game brings no second greeting.
        game.run("hub", "tick 5");
        assertFalse(game.strings().contains(GREETING), "not again in a reopened hub");
    }

    @Test
    void actionMessagesReachTheOpenHubAtMostOnceASecond() throws Exception {
        HermesOracleMessenger oracle = HermesOracleMessenger.getInstance();
        game.run("hub");
        oracle.postActionMessage("x");
        // An action message is shown with the prefix 'Hermes: '.
        assertTrue(game.strings().contains("Hermes: x"));
        oracle.postActionMessage("y");
        // A second message within one second of the first is not shown.
        assertFalse(game.strings().contains("Hermes: y"), "second call within a second");
        // 1100 ms passes the one-second limit with a margin.
        Thread.sleep(1100);
        oracle.postActionMessage("z");
        assertTrue(game.strings().contains("Hermes: z"), "a second later");
    }
}
