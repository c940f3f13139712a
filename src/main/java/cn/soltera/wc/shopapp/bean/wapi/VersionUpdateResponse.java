/*
 * Version update reply that Android can pass between components as a Parcel; its three public
 * strings are written and read back in the same order.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import android.os.Parcel;
import android.os.Parcelable;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class VersionUpdateResponse extends APIResponse implements Parcelable {
	public String description;
	public String download;
	public String version;

	public static final Parcelable.Creator<VersionUpdateResponse> CREATOR = new Creator() {
		public VersionUpdateResponse createFromParcel(Parcel source) {
			VersionUpdateResponse p = new VersionUpdateResponse();
			p.description = source.readString();
			p.download = source.readString();
			p.version = source.readString();
			return p;
		}

		public VersionUpdateResponse[] newArray(int size) {
			return new VersionUpdateResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel: description, download, version; inherited
		// APIResponse state is not written, so a rebuilt copy lacks it.
		dest.writeString(description);
		dest.writeString(download);
		dest.writeString(version);

	}
}
