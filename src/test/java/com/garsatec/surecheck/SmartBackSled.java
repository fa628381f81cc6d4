package com.garsatec.surecheck;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The SmartBack sled on the phone's USB port (vendor 10877; product 257 application, 256 bootloader), played as the
 * device behind the USB connection: it takes the host's FE-framed requests from the bulk OUT endpoint and answers on
 * the bulk IN endpoint with its own frames (length, type, txn id, payload, FE).
 */
@Implements(UsbDeviceConnection.class)
public class SmartBackSled {

	/** Every request frame the host wrote (without the FE ends), in order, as hex. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	static final LinkedBlockingDeque<byte[]> toHost = new LinkedBlockingDeque<>();
	static final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
	/** The readings the sled's sensors give, in tenths of a degree C. */
	public static int probeTemperature = 35;
	public static int irTemperature = 650;
	public static int timeout = 30;
	public static int sensitivity = 1;
	public static boolean probeAttached = true;
	public static String model = "SB-100";
	/** The firmware the sled runs: major, minor. */
	public static int[] version = {1, 2};
	/** The firmware the installed blocks carry (the image's header stays with the app): run after the reset. */
	public static int[] update;
	/** In the bootloader: firmware blocks (type 0780) received, each one acknowledged. */
	public static final List<byte[]> blocks = Collections.synchronizedList(new ArrayList<>());

	static UsbDevice device;
	/** Bumped at every plug-in: a connection opened to an earlier plug-in finds the device gone. */
	static int generation;
	int connectedTo = -1;
	static boolean escape;

	/** Plugs the sled into the phone, in application (257) or bootloader (256) mode, permission given. */
	public static UsbDevice plugIn(int productId) {
		UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		if (device != null) {
			shadowOf(manager).removeUsbDevice(device);
		}
		UsbInterface comm = new UsbInterface(0, 0, "comm", UsbConstants.USB_CLASS_COMM, 2, 1);
		comm.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 10)});
		UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
		data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
		UsbConfiguration config = new UsbConfiguration(1, "cdc", 0x80, 50);
		config.setInterfaces(new UsbInterface[] {comm, data});
		device = new UsbDevice.Builder("/dev/bus/usb/001/002", 10877, productId, 2, 0, 0, "maker", "SmartBack", "1.0",
				new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "0001";
					}
				});
		shadowOf(manager).addOrUpdateUsbDevice(device, true);
		generation++;
		return device;
	}

	public static void reset() {
		requests.clear();
		toHost.clear();
		blocks.clear();
		fromHost.reset();
		escape = false;
		probeTemperature = 35;
		irTemperature = 650;
		timeout = 30;
		sensitivity = 1;
		probeAttached = true;
		version = new int[] {1, 2};
		update = null;
		device = null;
	}

	/** The sled sends a frame of its own: length, type, txn id, payload, FE; FD/FE in it escaped. */
	public static void send(int type, int txn, byte... payload) {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int length = 4 + payload.length;
		byte[] body = new byte[6 + payload.length];
		body[0] = (byte) (length >> 8);
		body[1] = (byte) length;
		body[2] = (byte) (type >> 8);
		body[3] = (byte) type;
		body[4] = (byte) (txn >> 8);
		body[5] = (byte) txn;
		System.arraycopy(payload, 0, body, 6, payload.length);
		for (byte b : body) {
			if ((b & 0xFF) == 0xFE || (b & 0xFF) == 0xFD) {
				frame.write(0xFD);
				frame.write(b ^ 0x20);
			} else {
				frame.write(b);
			}
		}
		frame.write(0xFE);
		toHost.add(frame.toByteArray());
	}

	static byte[] temp(int tenths) {
		return new byte[] {(byte) (tenths >> 8), (byte) tenths};
	}

	static byte[] join(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	/** The sled's answer to one request frame (class, command, txn id, data). */
	static void answer(byte[] req) {
		String hex = hex(req);
		requests.add(hex);
		if (req.length < 4) {
			return;
		}
		int type = ((req[2] & 0xFF) << 8) | (req[3] & 0xFF);
		int txn = req.length >= 6 ? ((req[4] & 0xFF) << 8) | (req[5] & 0xFF) : 0;
		switch (type) {
		case 0x0110: // start measurement: sensor, mode
			send(0x0210, txn, (byte) 0);
			int t = req[6] == 1 ? irTemperature : probeTemperature;
			send(0x0311, txn, join(new byte[] {req[6], req[7]}, temp(t - 5), temp(t - 10), temp(t)));
			send(0x0310, txn, join(new byte[] {req[6], req[7], 0}, temp(t), temp(t - 10), temp(t)));
			break;
		case 0x0111:
			send(0x0211, txn, (byte) 0);
			break;
		case 0x0113: // uncompensated probe measurement
			send(0x0213, txn, (byte) 0);
			send(0x0314, txn, temp(probeTemperature));
			send(0x0313, txn, join(new byte[] {0}, temp(probeTemperature)));
			break;
		case 0x0115:
			send(0x0215, txn, (byte) (probeAttached ? 1 : 0));
			break;
		case 0x0116:
			send(0x0216, txn, (byte) 0, (byte) 0); // status in the second byte
			break;
		case 0x0180:
			send(0x0280, txn, (byte) timeout);
			break;
		case 0x0181:
			timeout = req[6];
			send(0x0281, txn, (byte) 0);
			break;
		case 0x0182:
			send(0x0282, txn, (byte) sensitivity);
			break;
		case 0x0183:
			sensitivity = req[6];
			send(0x0283, txn, (byte) 0);
			break;
		case 0x0783: // firmware version: mode (42 in the bootloader), major, minor
			send(0x0883, txn, (byte) (device.getProductId() == 256 ? 0x42 : 0x01), (byte) version[0],
					(byte) version[1]);
			break;
		case 0x0784: // start the bootloader: the sled leaves the bus and comes back as product 256
			toHost.clear();
			plugIn(256);
			break;
		case 0x0782: // reset: from the bootloader the sled restarts into its application
			if (device.getProductId() == 256) {
				version = update != null ? update : version;
				toHost.clear();
				plugIn(257);
			}
			break;
		case 0x040C:
			send(0x050C, txn, model.getBytes());
			break;
		case 0x0780: // a firmware block (bootloader)
			blocks.add(req);
			send(0x0880, ((req[4] & 0xFF) << 8) | (req[5] & 0xFF), (byte) 0, (byte) 0);
			break;
		default:
			break;
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) {
			out.append(String.format("%02X", b));
		}
		return out.toString();
	}

	/** The request frames the host wrote whose hex starts so (length, class, command). */
	public static List<String> requestsOf(String start) {
		List<String> out = new ArrayList<>();
		synchronized (requests) {
			for (String r : requests) {
				if (r.startsWith(start)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	@Implementation
	protected boolean claimInterface(UsbInterface intf, boolean force) {
		return true;
	}

	@Implementation
	protected boolean releaseInterface(UsbInterface intf) {
		return true;
	}

	@Implementation
	protected void close() {
	}

	@Implementation
	protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length,
			int timeout) {
		return length;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		return bulkTransfer(endpoint, buffer, 0, length, timeout);
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
		if (connectedTo < 0) {
			connectedTo = generation;
		}
		if (connectedTo != generation) {
			return -1; // the device has left the bus: the transfer fails at once
		}
		if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
			synchronized (fromHost) {
				for (int i = offset; i < offset + length; i++) {
					int b = buffer[i] & 0xFF;
					if (b == 0xFE) {
						if (fromHost.size() > 0) {
							answer(fromHost.toByteArray());
						}
						fromHost.reset();
					} else if (b == 0xFD) {
						escape = true;
					} else {
						fromHost.write(escape ? b ^ 0x20 : b);
						escape = false;
					}
				}
			}
			return length;
		}
		// a read waits out its timeout when nothing comes, as the hardware does (an interrupt does not end it);
		// it takes every byte the sled has sent so far, as a serial port does
		long end = System.currentTimeMillis() + Math.max(timeout, 1);
		boolean interrupted = false;
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		int n = 0;
		while (n == 0 && System.currentTimeMillis() < end) {
			synchronized (toHost) {
				for (byte[] frame; sent.size() < length && (frame = toHost.poll()) != null;) {
					sent.write(frame, 0, frame.length);
				}
				byte[] next = sent.toByteArray();
				n = Math.min(next.length, length);
				System.arraycopy(next, 0, buffer, offset, n);
				if (n < next.length) {
					toHost.offerFirst(java.util.Arrays.copyOfRange(next, n, next.length));
				}
			}
			if (n == 0) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return n == 0 ? -1 : n;
	}
}
