package LanviTro;

import bas_remote.bas_cfg_t;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import modbus.mod;

public class LanviTroJApplet extends JApplet {
	private static final long serialVersionUID = 1L;
	private final JLabel unitNameLabel = new JLabel();
	private final JLabel modbusAddressLabel = new JLabel();
	private final JTextField EbxUnitName = new JTextField();
	private final JTextField EbxSlaveAddress = new JTextField();
	private final JButton BnUpdateCfg = new JButton();

	bas_cfg_t bas_cfg = new bas_cfg_t();
	bas_cfg_t temp_cfg = new bas_cfg_t();

	private mod.device comBas = new mod.device();
	
	// zero-based index of the expansion unit being configured
	int cur_unit = 2;

	// Variables for debugging
	static boolean dbug_on = false;

	// set expansion unit number here
	static int dbug_unit = 2;

	// set ip address here
	static String dbug_ip = "192.168.92.68";

	public LanviTroJApplet() {
		initComponents();
	}

	@Override
	public void init() {
		// determine ip address to connect to
		String hostAddress = getCodeBase().toString().toLowerCase();

		if (dbug_on)
			hostAddress = dbug_ip;
		else if (hostAddress.startsWith("file"))
			hostAddress = "localhost";
		else {
			hostAddress = getCodeBase().getHost();
		}

		// 502 is the standard Modbus TCP port.
		comBas.Connect(hostAddress, 502, 3);

		if (comBas.IsConnected() == false) {
			EbxUnitName.setText("Cannot Connect to Target");
		}

		// get unit to configure from parameter
		cur_unit = dbug_unit;

		String cur_unitString = getParameter("UnitNo");
		if (cur_unitString != null) {

			// if we can convert to unit, then set cur_unit to that number.
			try {
				// decode also takes hex and octal forms, so "0x10" gives 16 and "010" gives 8.
				cur_unit = Integer.decode(cur_unitString);

			} catch (NumberFormatException e) {
				// if the format isn't correct, return unit 1
				cur_unit = 1;
			}
		}

		// The UnitNo parameter is one-based, so "3" selects unit 2; a malformed value becomes 1
		// and then 0, and with no parameter dbug_unit 2 becomes 1.
		cur_unit--;

		try {
			// set the current exp unit to read the strings from
			comBas.WriteCfg(827, Integer.toString(cur_unit));
			EbxUnitName.setText(comBas.ReadCfgStr(828));
			EbxSlaveAddress.setText(comBas.ReadCfgStr(830));
		} catch (IOException e) {
			comBas.Disconnect();
			EbxUnitName.setText("Cannot Connect to Target");
	    }
	}

	@Override
	public void destroy() {
		comBas.Disconnect();
	}

	private void BnUpdateCfg_MouseClicked(MouseEvent evt) {
		// if we're not connected, just return
		if (comBas.IsConnected() == false)
			return;

		try {
			// Any non-zero result stops the update before anything is written.
			if (comBas.WriteCfg(801, "1") != 0)
				return;

			// 827 selects which unit 828 and 830 refer to, so it must be written before them, as
			// in init.
			comBas.WriteCfg(827, Integer.toString(cur_unit));
			comBas.WriteCfg(828, EbxUnitName.getText());
	
			comBas.WriteCfg(830, EbxSlaveAddress.getText());
	
			// saving the configuration may take longer than the default timeout
			comBas.SetTimeout(7000);					
			comBas.WriteCfg(802, 4);
			// Resetting the timeout keeps later requests from inheriting the 7000 value.
			comBas.SetTimeout(-1);
		} catch (IOException e) {
			comBas.Disconnect();
			EbxUnitName.setText("Update failed");
		}
	}

	private void initComponents() {
		getContentPane().setLayout(null);

		getContentPane().add(unitNameLabel);
		unitNameLabel.setText("Unit Name");
		unitNameLabel.setBounds(10, 27, 69, 15);

		getContentPane().add(modbusAddressLabel);
		modbusAddressLabel.setText("Modbus Address");
		modbusAddressLabel.setBounds(10, 65, 112, 15);

		getContentPane().add(EbxUnitName);
		EbxUnitName.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent event)
			{
				// Typed characters are dropped once the name reaches 31 characters.
				if (EbxUnitName.getText().length() == 31) {
					event.consume();
				}
			}
		});

		EbxUnitName.setText("EbxUnitName");
		EbxUnitName.setBounds(137, 22, 283, 25);

		getContentPane().add(EbxSlaveAddress);
		EbxSlaveAddress.setEditable(false);
		EbxSlaveAddress.setText("1");
		EbxSlaveAddress.setBounds(137, 60, 70, 25);

		getContentPane().add(BnUpdateCfg);
		BnUpdateCfg.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				BnUpdateCfg_MouseClicked(evt);
			}
		});

		BnUpdateCfg.setText("UPDATE");
		BnUpdateCfg.setBounds(137, 105, 90, 25);
	}
}
