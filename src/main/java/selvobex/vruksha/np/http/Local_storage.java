package selvobex.vruksha.np.http;

/**
 * Holds the date that the current affairs and general knowledge tasks fetch: "0" on the first
 * launch, else a "dd-MM-yyyy" date.
 */
public class Local_storage {
	static Local_storage instance = new Local_storage();
	String installationdate;

	public static Local_storage getInstance() {
		return instance;
	}

	public String getInstallationdate() {
		return installationdate;
	}

	public void setInstallationdate(String installationdate) {
		this.installationdate = installationdate;
	}
}
