/*
 * Holds one side menu entry: an icon resource id, a name, a second string, the fragment to show
 * and a flag for custom click handling. Parcelling writes and reads only the id and the two
 * strings, in the same order, so an entry recreated through CREATOR has a null fragment and the
 * flag false.
 */
package com.quavemex.miipbase.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavemex.miipbase.fragment.BaseFragment;

public class LeftMenu implements Parcelable {
    private int imvId;
    private String name;
    private String nume;
    private BaseFragment fragment;
    /**
     * Starts false and is not carried across parcelling.
     */
    private boolean customOnItemClike = false;

    public LeftMenu() {
    }

    public LeftMenu(int id, String _name, String num, BaseFragment fragment) {
        this.imvId = id;
        this.name = _name;
        this.nume = num;
        this.fragment = fragment;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    protected LeftMenu(Parcel in) {
        imvId = in.readInt();
        name = in.readString();
        nume = in.readString();
    }

    public int getImvId() {
        return imvId;
    }

    public void setImvId(int imvId) {
        this.imvId = imvId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    public BaseFragment getFragment() {
        return this.fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setCustomOnItemClike(boolean customOnItemClike) {
        this.customOnItemClike = customOnItemClike;
    }

    public boolean isCustomOnItemClike() {
        return customOnItemClike;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imvId);
        dest.writeString(name);
        dest.writeString(nume);
    }

    public static final Creator<LeftMenu> CREATOR = new Creator<LeftMenu>() {
        @Override
        public LeftMenu createFromParcel(Parcel in) {
            return new LeftMenu(in);
        }

        @Override
        public LeftMenu[] newArray(int size) {
            return new LeftMenu[size];
        }
    };
}
