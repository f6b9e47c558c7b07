// Stand-in for the Pantheon Hub (not available here), written from the calls Hermes makes: its presence on the class path means the hub is loaded.
package uk.sytezo.unbound.pantheonapi;

public final class PantheonAPI {
    private PantheonAPI() {
    }
}
