package standin;

// Starts the Java stand-ins of the app's servers (run by stubs/standins.sh with -Dstandin.run=<run dir>,
// -Dstandin.stubs=<stubs dir>, -Dstandin.serials=<doorbell serials>, -Dstandin.devicePwd=<their XMPP password>).
public class StandIns {
	public static void main(String[] args) throws Exception {
		Doorbell.start(System.getProperty("standin.serials", "3000000318"));
		FileCloud.main(new String[] { System.getProperty("standin.run") + "/filecloud", System.getProperty("standin.stubs") + "/filecloud" });
	}
}
