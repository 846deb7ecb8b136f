package selvobex.vruksha.np;

/**
 * Holds the value that the page hands to validateItFool, for data_here to give back.
 */
public class UserData {
	static UserData instance = new UserData();
	String ss_dd;

	public static UserData getInstance() {
		return instance;
	}

	public String getSs_dd() {
		return ss_dd;
	}

	public void setSs_dd(String ss_dd) {
		this.ss_dd = ss_dd;
	}
}
