/*
 * Carries a room's names, ids and plugin between activities by writing its eight fields into a
 * Parcel and rebuilding them through CREATOR.
 */
package vn.brironor.electro.rooms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A zone and room on the ElectroServer, passed between the lobby activities as the extra "roomInfo".
 * Ids of -1 mean not known yet.
 */
public class ElectroRoomInfo implements Parcelable {
	public String zoneName, roomName;
	public int zoneId, roomId, gameId;
	public String pluginName;
	public String fatherZoneName, fatherRoomName;

	public ElectroRoomInfo(String zoneName, String roomName, int zoneId, int roomId, int gameId,
			String pluginName, String fatherZoneName, String fatherRoomName) {
		this.zoneName = zoneName;
		this.roomName = roomName;
		this.zoneId = zoneId;
		this.roomId = roomId;
		this.gameId = gameId;
		this.pluginName = pluginName;
		this.fatherZoneName = fatherZoneName;
		this.fatherRoomName = fatherRoomName;
	}

	/**
	 * Nothing written here is a file descriptor, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is zoneName, roomName, zoneId, roomId, gameId, pluginName, fatherZoneName,
	 * fatherRoomName; createFromParcel reads back in exactly this order, so a field added or moved
	 * here must be mirrored there or values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(zoneName);
		dest.writeString(roomName);
		dest.writeInt(zoneId);
		dest.writeInt(roomId);
		dest.writeInt(gameId);
		dest.writeString(pluginName);
		dest.writeString(fatherZoneName);
		dest.writeString(fatherRoomName);
	}

	public static final Parcelable.Creator<ElectroRoomInfo> CREATOR = new Parcelable.Creator<ElectroRoomInfo>() {
		public ElectroRoomInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads consume the parcel in the
			// order it was written, which matches the constructor's parameter order.
			return new ElectroRoomInfo(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt(),
					in.readString(), in.readString(), in.readString());
		}

		public ElectroRoomInfo[] newArray(int size) {
			return new ElectroRoomInfo[size];
		}
	};
}
