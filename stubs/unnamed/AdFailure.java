// Stand-in for the full-screen ad SDK's error, handed to onAdError (no ad server here, so the
// stand-in ad never fails).
package unnamed;

public class AdFailure {
}
