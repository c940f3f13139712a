/*
 * Holds one order line's fields as strings and lets Android pass it between components through a
 * Parcel. writeToParcel and CREATOR must stay in step, because the reader takes strings back in
 * exactly the order the writer put them in.
 */
package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemOrderdetail implements Parcelable {
    public String amount;
    public String id;
    public String productDetailId;
    public String price;
    public String itemStyle;
    public String itemCol;
    public String PCount;
    public String productId;
    public String productName;
    public String logo;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. Adding, removing or moving a field here means changing
        // createFromParcel the same way, or values land in the wrong fields.
        dest.writeString(amount);
        dest.writeString(id);
        dest.writeString(productDetailId);
        dest.writeString(price);
        dest.writeString(itemStyle);
        dest.writeString(itemCol);
        dest.writeString(PCount);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(logo);
    }

    public static final Creator<ItemOrderdetail> CREATOR = new Creator<ItemOrderdetail>() {
        @Override
        public ItemOrderdetail createFromParcel(Parcel source) {
            // Builds the object with the default constructor and fills the public fields directly,
            // reading in writeToParcel's order.
            ItemOrderdetail p =new ItemOrderdetail();
            p.amount =source.readString();
            p.id =source.readString();
            p.productDetailId =source.readString();
            p.price =source.readString();
            p.itemStyle =source.readString();
            p.itemCol =source.readString();
            p.PCount =source.readString();
            p.productId =source.readString();
            p.productName =source.readString();
            p.logo =source.readString();
            return p;
        }

        @Override
        public ItemOrderdetail[] newArray(int size) {
            return new ItemOrderdetail[size];
        }
    };
    @Override
    public String toString() {
        // Gives only price, style and count, for quick logging.
        return "price="+price+",itmestyle=="+itemStyle+",pcount="+PCount;
    }
}
