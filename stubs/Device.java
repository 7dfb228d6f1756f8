// Stand-in for the controller: a Modbus TCP server on port 502 keeping each parameter's text,
// per unit (827's value) above 827.
import java.io.*;
import java.net.*;
import java.util.*;

public class Device implements Runnable {
	private final Map<String, String> cfg = new HashMap<>();
	private final ServerSocket server;

	public Device(String address) throws IOException {
		server = new ServerSocket(502, 50, InetAddress.getByName(address));
	}

	public static void main(String[] args) throws IOException {
		new Device("127.0.0.1").run();
	}

	public void run() {
		try {
			while (true) {
				Socket sock = server.accept();
				new Thread(() -> Serve(sock)).start();
			}
		} catch (IOException e) {
		}
	}

	private void Serve(Socket sock) {
		try (Socket s = sock) {
			DataInputStream in = new DataInputStream(sock.getInputStream());
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			while (true) {
				int tid = in.readInt();
				// unit, function, address, quantity[, byte count, data]
				byte[] req = new byte[in.readUnsignedShort()], res;
				in.readFully(req);
				int par = ((req[2] & 255) << 8 | req[3] & 255) / 16;
				synchronized (cfg) {
					String key = par > 827 ? par + "." + cfg.getOrDefault("827", "") : "" + par;
					// Any function code other than 3 is stored as a write, and no exception reply
					// is ever sent, unlike a Modbus server, which rejects unsupported functions.
					if (req[1] == 3) {
						byte[] text = cfg.getOrDefault(key, "").getBytes();
						res = Arrays.copyOf(new byte[] { 1, 3, 32 }, 35);
						System.arraycopy(text, 0, res, 3, text.length);
					} else {
						String text = new String(req, 7, 32) + "\0";
						cfg.put(key, text.substring(0, text.indexOf(0)));
						System.out.println(key + " = " + cfg.get(key));
						res = Arrays.copyOf(req, 6);
					}
				}
				out.writeInt(tid);
				out.writeShort(res.length);
				out.write(res);
				out.flush();
			}
		} catch (IOException e) {
		}
	}
}
