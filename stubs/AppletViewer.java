// Stand-in for the browser: runs the applet in a frame with its code base and UnitNo parameter.
import java.applet.*;
import java.awt.event.*;
import java.net.URL;
import javax.swing.JFrame;

import LanviTro.LanviTroJApplet;

public class AppletViewer {
	public static LanviTroJApplet Open(String codeBase, String unitNo) throws Exception {
		URL url = new URL(codeBase);
		LanviTroJApplet applet = new LanviTroJApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return url;
			}

			public URL getCodeBase() {
				return url;
			}

			public String getParameter(String name) {
				return name.equals("UnitNo") ? unitNo : null;
			}

			public AppletContext getAppletContext() {
				// A browser supplies a non-null AppletContext; this stub returns null, so any
				// applet call through it throws NullPointerException.
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		JFrame frame = new JFrame("UnitNo " + unitNo);
		frame.add(applet);
		frame.setSize(450, 180);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.destroy();
				frame.dispose();
			}
		});
		applet.init();
		applet.start();
		frame.setVisible(true);
		return applet;
	}

	public static void main(String[] args) throws Exception {
		Open(args[0], args.length > 1 ? args[1] : null);
	}
}
