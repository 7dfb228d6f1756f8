/*
 * Reads and writes text configuration parameters over Modbus TCP, with parameter n held as
 * zero-ended ASCII in 16 holding registers from address n*16. Connect sets up the socket and
 * streams that Request shares. A failed connect leaves sock null, which IsConnected reports and
 * Request rejects. WriteCfg sends function 16 with 32 data bytes, and ReadCfgStr sends function 3.
 */
package modbus;

import java.io.*;
import java.net.*;

public class mod {
	// Modbus TCP client; parameter n: 16 registers from n*16, zero-ended ASCII
	public static class device {
		private Socket sock;
		private DataInputStream in;
		private DataOutputStream out;
		private int timeout, tid;

		public void Connect(String host, int port, int timeoutSeconds) {
			// Kept in milliseconds so that SetTimeout(-1) can restore it.
			timeout = timeoutSeconds * 1000;
			try {
				sock = new Socket();
				sock.connect(new InetSocketAddress(host, port), timeout);
				sock.setSoTimeout(timeout);
				in = new DataInputStream(sock.getInputStream());
				out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			} catch (IOException e) {
				// Connect errors are swallowed, so callers learn of a failure only through
				// IsConnected.
				Disconnect();
			}
		}

		public boolean IsConnected() {
			return sock != null;
		}

		public void Disconnect() {
			try {
				if (sock != null)
					sock.close();
			} catch (IOException e) {
			}
			sock = null;
		}

		public void SetTimeout(int milliseconds) throws IOException {
			sock.setSoTimeout(milliseconds == -1 ? timeout : milliseconds);
		}

		private byte[] Request(int fn, int par, byte[] data) throws IOException {
			if (sock == null)
				throw new IOException("Not connected");
			out.writeShort(++tid);
			out.writeShort(0);
			// The length counts from the unit id: 6 for a read, plus a byte count and 32 data
			// bytes for a write, so data must be exactly 32 bytes.
			out.writeShort(data == null ? 6 : 39);
			out.write(1);
			out.write(fn);
			out.writeShort(par * 16);
			out.writeShort(16);
			if (data != null) {
				out.write(32);
				out.write(data);
			}
			out.flush();
			in.readInt();
			// The reply length includes the unit id, which is read next and dropped, so the PDU is
			// one byte shorter.
			byte[] pdu = new byte[in.readUnsignedShort() - 1];
			in.readByte();
			in.readFully(pdu);
			return pdu;
		}

		public int WriteCfg(int parameter, String value) throws IOException {
			byte[] data = new byte[32], text = value.getBytes("US-ASCII");
			// At most 31 bytes are copied, so a zero terminator always remains; "Boiler room"
			// fills 11 bytes followed by 21 zeros.
			System.arraycopy(text, 0, data, 0, Math.min(text.length, 31));
			byte[] pdu = Request(16, parameter, data);
			// An exception reply sets the function code's high bit, which makes pdu[0] negative
			// (0x90 reads as -112); its exception code in pdu[1] is returned, otherwise 0.
			return pdu[0] < 0 ? pdu[1] : 0;
		}

		public int WriteCfg(int parameter, int value) throws IOException {
			return WriteCfg(parameter, Integer.toString(value));
		}

		public String ReadCfgStr(int parameter) throws IOException {
			byte[] pdu = Request(3, parameter, null);
			if (pdu[0] < 0)
				throw new IOException("Modbus exception " + pdu[1]);
			// Skips the function code and byte count; the appended zero lets indexOf succeed when
			// all 32 bytes are text.
			String text = new String(pdu, 2, pdu.length - 2, "US-ASCII") + "\0";
			return text.substring(0, text.indexOf(0));
		}
	}
}
