// Stand-in for the full-screen ad SDK's ad handle, the ad that a listener callback is about.
package unnamed;

public interface AdHandle {
}
