package com.garsatec.surecheck;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Bluetooth TMD thermometer in range of the phone: found by discovery under its name, and once the app has its
 * RFCOMM socket open, it reads the app's frames (6E 51 len payload xor) from the socket and answers with its own
 * (6F 51 len payload xor): device info, battery, current temperature and unit. Pressing its button sends a reading.
 */
public class TmdThermometer {

	public static final String NAME = "PAR-TMD200";
	public static final String MAC = "00:11:22:33:44:55";

	/** Every payload the app wrote, as hex (e.g. "0142" battery, "03470000" probe mode). */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
	public final BluetoothDevice device;
	/** The reading, in tenths of a degree, and its unit (0 F, 1 C) and sensor (0 probe, 1 IR, 2 RFID). */
	public volatile int temperature = 385;
	public volatile int unit = 0;
	public volatile int sensor = 0;
	public volatile int battery = 200;
	BluetoothSocket socket;
	OutputStream toApp;

	public TmdThermometer() {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(NAME);
		shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ReflectionHelpers.ClassParameter.from(int.class, 0x0900)));
	}

	/** The phone's discovery finds the thermometer. */
	public Intent found() {
		return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_NAME, NAME);
	}

	/** Takes the socket the app connected with and starts answering on it. */
	public void serve(BluetoothSocket socket) {
		this.socket = socket;
		this.toApp = shadowOf(socket).getInputStreamFeeder();
		InputStream fromApp = shadowOf(socket).getOutputStreamSink();
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					int b = fromApp.read();
					if (b < 0) {
						return;
					}
					if (b != 0x6E || fromApp.read() != 0x51) {
						continue;
					}
					int len = fromApp.read();
					byte[] payload = new byte[len];
					for (int i = 0; i < len; i++) {
						payload[i] = (byte) fromApp.read();
					}
					fromApp.read(); // xor
					answer(payload);
				}
			} catch (IOException closed) {
				// the app closed the socket
			}
		}, "TMD");
		thread.setDaemon(true);
		thread.start();
	}

	void answer(byte[] payload) throws IOException {
		StringBuilder hex = new StringBuilder();
		for (byte b : payload) {
			hex.append(String.format("%02X", b));
		}
		commands.add(hex.toString());
		switch (hex.toString()) {
		case "0144": // device info: firmware 1.07
			send(0x02, 0x44, 0x01, 0x07);
			break;
		case "0142":
			send(0x02, 0x42, 0x00, battery);
			break;
		case "0153": // current temperature: sign+magnitude tenths, profile (sensor, unit bit 3)
			send(0x02, 0x53, (temperature >> 8) & 0x7F | (temperature < 0 ? 0x80 : 0), Math.abs(temperature) & 0xFF,
					sensor | unit << 3);
			break;
		case "0155":
			send(0x02, 0x55, 0x00, unit);
			break;
		default:
			break;
		}
	}

	/** The user presses the thermometer's button: it sends its readings (all temperatures, stable). */
	public void press() throws IOException {
		send(0x02, 0x73, 0x00, 0x00, 0x00);
	}

	synchronized void send(int... payload) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x6F);
		frame.write(0x51);
		frame.write(payload.length);
		for (int b : payload) {
			frame.write(b);
		}
		int xor = 0;
		for (byte b : frame.toByteArray()) {
			xor ^= b;
		}
		frame.write(xor);
		toApp.write(frame.toByteArray());
		toApp.flush();
	}
}
