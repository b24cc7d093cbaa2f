// Stand-in for the remote-config SDK's info: the settings in force.
package unnamed;

public class RemoteConfigInfo {

    private final RemoteConfigSettings configSettings;

    RemoteConfigInfo(RemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public RemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
