package com.dradenix.airnut.bleconn.bluetooth;

import com.dradenix.airnut.DeviceTestCase;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.data.DeviceType;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.ActivatingHouseStationRequest;
import com.dradenix.airnut.net.entity.ActivatingHouseStationResp;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BleControllerTest extends DeviceTestCase {

	private static final String MAC = "C8:FD:19:00:12:34";

	/**
	 * The sport device is scanned and connected through the controller, as the scan screen does,
	 * and activated on the server; its station is the current one, as the done screen makes it.
	 */
	private SportDevice connectedSportStation(long[] stationId) throws Exception {
		login(OWNER);
		enableBluetooth();
		BleController controller = BleController.getInstance();
		controller.setListener(new IBleListener() {
			@Override
			public void onDeviceListUpdated(List<BleDeviceEntity> devices) {
			}

			@Override
			public void onScanStateChanged(boolean scanning) {
			}

			@Override
			public void onServiceStateChanged(boolean isServiceRunning) {
			}

			@Override
			public void onConnectStateChanged(boolean success) {
			}
		});
		controller.startScanFrom(21);
		runStartedServices();
		SportDevice device = new SportDevice(MAC, "AirnutSport");
		device.advertise();
		controller.connectSelectDevice(0);
		runStartedServices();
		device.acceptConnection();
		assertTrue(passTime(3000, () -> {
			device.answer();
			return device.commands.contains(32);
		}));
		assertEquals(DeviceType.AIRNUT_SPORT_PM25.getValue(), controller.getDeviceType());

		final ActivatingHouseStationResp[] activated = new ActivatingHouseStationResp[1];
		new ActivatingHouseStationRequest("" + AccountKeeper.getSnsId(), AccountKeeper.getSessionId(), "运动果", null, null,
				"", "北京", "东城区", "", "", "", "", "", "", controller.getDeviceType(), "", 0, MAC.replace(":", ""),
				new RequestCallback<ActivatingHouseStationResp>() {
					@Override
					public void onRequestErr(Throwable e) {
					}

					@Override
					public void onRequestSucceed(ActivatingHouseStationResp resp) {
						activated[0] = resp;
					}
				}).doRequest();
		assertTrue(passTime(3000, () -> activated[0] != null));
		NutHomeNode station = new NutHomeNode();
		station.id = activated[0].is.id;
		station.mac = MAC.replace(":", "");
		station.hardwareType = controller.getDeviceType();
		controller.setNodeId(station.id);
		NutCtrl.getInstance().addStation2List(station);
		stationId[0] = station.id;
		return device;
	}

	/** Reading the device (pull to refresh, detect now) gives the station the device's values. */
	@Test
	public void sensorReadBecomesTheStationsReadings() throws Exception {
		long[] id = new long[1];
		SportDevice device = connectedSportStation(id);
		device.temperature = 26;
		device.humidity = 52;
		device.pm25 = 138;
		BleController.getInstance().readDeviceData();
		assertTrue(passTime(3000, () -> {
			device.answer();
			return device.commands.contains(109) && NutCtrl.getInstance().getStationById(id[0]).datas != null;
		}));
		NutHomeNode station = NutCtrl.getInstance().getStationById(id[0]);
		assertEquals(26, station.datas.temp, 0);
		assertEquals(52, station.datas.humidity, 0);
		assertEquals(138, station.datas.pm25, 0);
		assertEquals("80", station.battery);
		assertEquals(0, station.isOffLine);
	}

	/**
	 * The history pass (the app's start schedules it) reads the device back to the last sync: the
	 * newer records are uploaded to the station on the server, the one already synced is not.
	 */
	@Test
	public void historyReadIsUploaded() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// The last sync was an hour ago when the app started and its sync manager came up.
		AccountKeeper.getInstance().setSportReadTime(now - 3600);
		SportDataManager.getInstance();
		long[] id = new long[1];
		SportDevice device = connectedSportStation(id);
		device.history.add(new long[]{now - 600, 41});
		device.history.add(new long[]{now - 1200, 57});
		device.history.add(new long[]{now - 7200, 12});
		BleController.getInstance().readHistoryData();
		assertTrue(passTime(5000, () -> {
			device.answer();
			return !StubServer.store().sportData(id[0]).isEmpty();
		}));
		List<String> uploads = StubServer.store().sportData(id[0]);
		assertEquals(1, uploads.size());
		String records = uploads.get(0);
		assertEquals(2 * 38, records.length());
		assertTrue(records.startsWith("aaaa" + String.format("%08x", now - 600)));
		assertTrue(records.contains(String.format("%08x", now - 1200)));
	}

	/** A device holding one record ten minutes old, an hour after the last sync, read to its end. */
	private void readSingleNewRecord(long now, long[] id) throws Exception {
		AccountKeeper.getInstance().setSportReadTime(now - 3600);
		SportDataManager.getInstance();
		SportDevice device = connectedSportStation(id);
		device.history.add(new long[]{now - 600, 41});
		BleController.getInstance().readHistoryData();
		assertTrue(passTime(5000, () -> {
			device.answer();
			return device.commands.contains(34);
		}));
	}

	/**
	 * A device holding a single record, newer than the last sync, has it read; nothing older ends
	 * the pass, so the next upload (as the main screen starts it) carries that record.
	 */
	@Test
	public void singleNewRecordIsReadAndUploaded() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		long[] id = new long[1];
		readSingleNewRecord(now, id);
		SportDataManager.getInstance().buildAndUploadHistory();
		// uploaded, and the phone's copy dropped once the server has taken it
		assertTrue(passTime(5000, () -> !StubServer.store().sportData(id[0]).isEmpty()
				&& NutCtrl.getInstance().getSportHistoryList().isEmpty()));
		List<String> uploads = StubServer.store().sportData(id[0]);
		assertEquals(1, uploads.size());
		assertEquals(38, uploads.get(0).length());
		assertTrue(uploads.get(0).startsWith("aaaa" + String.format("%08x", now - 600)));
	}

	/** An upload the server turns down (here for an expired session) keeps the phone's copy for the next pass. */
	@Test
	public void historyTurnedDownIsKept() throws Exception {
		long[] id = new long[1];
		readSingleNewRecord(System.currentTimeMillis() / 1000, id);
		AccountKeeper.saveSessionId("expired");
		SportDataManager.getInstance().buildAndUploadHistory();
		assertTrue(SportDataManager.getInstance().uploading);
		assertTrue(passTime(5000, () -> !SportDataManager.getInstance().uploading));
		assertTrue(StubServer.store().sportData(id[0]).isEmpty());
		assertFalse(NutCtrl.getInstance().getSportHistoryList().isEmpty());
	}
}
