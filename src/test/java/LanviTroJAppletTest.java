import static org.junit.Assert.*;

import java.awt.event.*;
import java.net.*;
import javax.swing.*;
import org.junit.*;

import LanviTro.LanviTroJApplet;

public class LanviTroJAppletTest {
	@BeforeClass
	public static void StartDevice() throws Exception {
		new Thread(new Device("127.0.0.1")).start();
	}

	static LanviTroJApplet Open(String unitNo) throws Exception {
		return AppletViewer.Open("http://127.0.0.1:8080/sub/", unitNo);
	}

	static JTextField Name(LanviTroJApplet applet) {
		return (JTextField) applet.getContentPane().getComponent(2);
	}

	static void Update(LanviTroJApplet applet, String name) {
		Name(applet).setText(name);
		JButton button = (JButton) applet.getContentPane().getComponent(4);
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
	}

	@Test
	public void UpdateThenLoad() throws Exception {
		Update(Open("3"), "Boiler room");
		// "0x3" is expected to select the same unit as "3".
		assertEquals("Boiler room", Name(Open("0x3")).getText());
		// answers init, then falls silent
		ServerSocket server = new ServerSocket(502, 1, InetAddress.getByName("127.0.0.3"));
		// These are three 9-byte replies. Each is a 7-byte header whose length field is 3,
		// followed by a zero function code and a zero byte count, so each read returns an empty
		// string.
		byte[] answers = new byte[27];
		answers[5] = answers[14] = answers[23] = 3;
		new Thread(() -> {
			try {
				server.accept().getOutputStream().write(answers);
			} catch (Exception e) {
			}
		}).start();
		LanviTroJApplet applet = AppletViewer.Open("http://127.0.0.3/", "3");
		Update(applet, "x");
		// The update's request gets no answer, so the applet is expected to report failure.
		assertEquals("Update failed", Name(applet).getText());
	}

	@Test
	public void UnitNoRules() throws Exception {
		Update(Open("1"), "First");
		Update(Open("2"), "Second");
		// An unparsable unit is expected to load unit 1's name, and a missing one unit 2's.
		assertEquals("First", Name(Open("x")).getText());
		assertEquals("Second", Name(Open(null)).getText());
	}

	@Test
	public void UnconnectedUpdateDoesNothing() throws Exception {
		LanviTroJApplet applet = AppletViewer.Open("http://127.0.0.2/", "3");
		assertEquals("Cannot Connect to Target", Name(applet).getText());
		applet = Open("4");
		applet.destroy();
		Update(applet, "Gone");
		// Relies on no other test writing unit 4.
		assertEquals("", Name(Open("4")).getText());
	}

	@Test
	public void NameStopsAt31() throws Exception {
		JTextField name = Name(Open("3"));
		name.setText("123456789012345678901234567890");
		for (char c : "ab".toCharArray())
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		assertEquals(31, name.getText().length());
	}
}
