/*
 * Simulates a BLE sport monitor through Robolectric's Bluetooth shadows. advertise feeds the
 * phone's LE scans. acceptConnection then takes the app's most recent GATT connection: it saves
 * the app's callback, installs itself in its place, offers one write-and-notify channel and raises
 * the connection. Writes from the app are queued, and answer later drains the queue, logging each
 * command and sending replies to the app's callback as notifications. The device fields decide
 * what each reply carries. Calls must go advertise, then acceptConnection, then answer, since
 * answer uses the GATT, callback and channel set when the connection is taken.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * A sport air monitor on the other end of Robolectric's Bluetooth shadows: it advertises to the
 * phone's LE scan, offers its one channel (write and notify) once connected, and answers the
 * app's command frames (0xAA 0xAA command payload 0x55 0x55) with notifications, as the device's
 * firmware does: time set, sensor kind, current readings (B_ALL), history count and items.
 */
public class SportDevice extends BluetoothGattCallback {

	/**
	 * The service and channel the app looks for; the app enables notifications through the
	 * standard client characteristic configuration descriptor 0x2902.
	 */
	static final UUID SERVICE = UUID.fromString("f000c0e0-0451-4000-b000-000000000000");
	static final UUID CHANNEL = UUID.fromString("f000c0e1-0451-4000-b000-000000000000");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Sensor kinds as the device reports them in B_ALL: 0 PM2.5, 1 CH2O, 2 CO2. */
	public static final int PM25 = 0;

	public final BluetoothDevice device;
	public final String mac;
	public int kind = PM25;
	public int temperature = 24;
	public int humidity = 41;
	public int pm25 = 35;
	public int battery = 80;
	/** History records, oldest first: {time in seconds, pm25}. */
	public final List<long[]> history = new ArrayList<>();
	/** Command bytes received, in order. */
	public final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());

	/**
	 * Frames written by the app, queued until answer runs; the queue allows writes and the drain
	 * to happen on different threads.
	 */
	private final Queue<byte[]> received = new ConcurrentLinkedQueue<>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic channel;

	public SportDevice(String mac, String name) {
		this.mac = mac;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(device).setName(name);
	}

	/** One advertisement, heard by every LE scan the phone runs. */
	public void advertise() {
		// The scan callbacks are copied first, so a callback that stops or restarts a scan cannot
		// disturb the loop; -58 is the signal strength and the scan record is empty.
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, -58, new byte[0]);
		}
	}

	/** Takes the app's GATT connection: the channel is offered and the link comes up. */
	public void acceptConnection() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// The last GATT is the one from the app's most recent connect.
		gatt = gatts.get(gatts.size() - 1);
		app = shadowOf(gatt).getGattCallback();
		// Installing this object as the GATT callback routes the app's writes here; the app's own
		// callback is kept to forward events and deliver replies.
		shadowOf(gatt).setGattCallback(this);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		channel = new BluetoothGattCharacteristic(CHANNEL,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
		channel.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		service.addCharacteristic(channel);
		shadowOf(gatt).addDiscoverableService(service);
		// Without this the shadow would not allow notifications on the channel, and replies could
		// not reach the app.
		shadowOf(gatt).allowCharacteristicNotification(channel);
		shadowOf(gatt).notifyConnection(mac);
	}

	/** Answers every frame received so far; true when there was one. */
	public boolean answer() {
		boolean any = false;
		byte[] frame;
		// The queue is drained fully, so a frame written during a reply is answered on the next
		// call.
		while ((frame = received.poll()) != null) {
			any = true;
			// Byte 2 is the command after the two 0xAA header bytes.
			int command = frame[2] & 0xff;
			commands.add(command);
			byte[] reply = reply(command, frame);
			if (reply != null) {
				channel.setValue(reply);
				// The reply is set on the channel and delivered as a notification to the app's
				// saved callback.
				app.onCharacteristicChanged(gatt, channel);
			}
		}
		return any;
	}

	private byte[] reply(int command, byte[] frame) {
		switch (command) {
			case 38: // device time set
				return frame(38, 1, 0, 0);
			case 36: // device time check
				return frame(36, 1, 0, 0, 0);
			case 32: // sensor kind: a letter in byte 5, 6 or 7 flags PM2.5, CH2O or CO2
				// For kind 0 the array becomes {0, 0, 'a', '0', '0', 0}, so the letter sits in
				// frame byte 5; CO2 would put it in byte 7.
				byte[] sensor = {0, 0, '0', '0', '0', 0};
				sensor[2 + kind] = 'a';
				return frame(32, sensor[0], sensor[1], sensor[2], sensor[3], sensor[4], sensor[5]);
			case 109: // B_ALL: kind, temperature, humidity, PM2.5 (big-endian), 0, battery
				// pm25 138 is sent as 0x00 then 0x8A.
				return frame(109, kind, temperature, humidity, pm25 >> 8, pm25 & 0xff, 0, battery);
			case 33: // history count, big-endian
				int count = history.size();
				// Each value is cut to its low byte by frame, so a count of 3 is sent as 0, 0, 0,
				// 3.
				return frame(33, count >> 24, count >> 16, count >> 8, count);
			case 34: { // history item n (from 1), big-endian: time, then the reading
				// The item number is read from frame bytes 3 to 6, big-endian, starting at 1; it
				// must lie between 1 and history.size().
				int n = ((frame[3] & 0xff) << 24) | ((frame[4] & 0xff) << 16) | ((frame[5] & 0xff) << 8) | (frame[6] & 0xff);
				long[] record = history.get(n - 1);
				long t = record[0];
				int[] payload = new int[15];
				payload[0] = (int) (t >> 24);
				payload[1] = (int) (t >> 16);
				payload[2] = (int) (t >> 8);
				payload[3] = (int) t;
				payload[4] = kind;
				payload[5] = temperature;
				payload[6] = humidity;
				payload[7] = (int) (record[1] >> 8);
				payload[8] = (int) record[1];
				payload[9] = battery;
				// A 15-byte payload gives a 20-byte frame.
				return frame(34, payload);
			}
			default:
				return null;
		}
	}

	private static byte[] frame(int command, int... payload) {
		// The frame is two 0xAA header bytes, the command, the payload and two 0x55 trailer bytes,
		// so it is the payload length plus 5.
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xAA;
		f[1] = (byte) 0xAA;
		f[2] = (byte) command;
		for (int i = 0; i < payload.length; i++) {
			// The cast keeps only the low 8 bits, so an int of 138 is stored as the byte -118.
			f[3 + i] = (byte) payload[i];
		}
		f[f.length - 2] = 0x55;
		f[f.length - 1] = 0x55;
		return f;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		// Connection, discovery and descriptor events go straight to the app, so its own connect
		// sequence runs unchanged.
		app.onConnectionStateChange(g, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		app.onServicesDiscovered(g, status);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
		app.onDescriptorWrite(g, descriptor, status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
		// A copy is queued, so a later setValue on the characteristic cannot change a frame not
		// yet answered; the write is then acknowledged to the app.
		received.add(characteristic.getValue().clone());
		app.onCharacteristicWrite(g, characteristic, status);
	}
}
