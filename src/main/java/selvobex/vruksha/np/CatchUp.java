/*
 * Thread subclass whose run only delegates to Thread.run and so performs no work of its own.
 */
package selvobex.vruksha.np;

public class CatchUp extends Thread{
	String url="http://app-server.example";
	@Override
	public void run() {
		super.run();
	}

}
