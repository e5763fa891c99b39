/*
 * Shape element model with five drawing flags, a label and its own frame, plus a Parcelable
 * wrapper for passing it through Android parcels. copy and clone build a new ShapeVO that shares
 * the original's frame object. The wrapper writes three ints, the title, one seven-flag boolean
 * array, the label and then the frame as a value, and the parcel constructor must read them back
 * in that exact order.
 */
package com.brisanor.android.cmn.models.interactivity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.Frame.FrameParcelable;
import com.brisanor.android.cmn.parsers.ParsedElement;

public class ShapeVO extends BaseVO implements ParsedElement {

    public boolean shadowed;
    public boolean filled;
    public boolean stroked;
    public boolean rounded;
    public boolean dashed;
    public String label;

    public Frame frameVO;

    public ShapeVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
        super(uid, id, zOrder, title, icon, interactive);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Uses copy rather than Object.clone, so the result is a ShapeVO made through the
        // constructor.
        return copy();
    }

    public ShapeVO copy() {
        ShapeVO clonzed = new ShapeVO(this.uid, this.id
                , this.zOrder, this.title, this.icon, this.interactive);
        clonzed.label = this.label;
        clonzed.filled = this.filled;
        clonzed.stroked = this.stroked;
        clonzed.rounded = this.rounded;
        clonzed.dashed = this.dashed;
        clonzed.shadowed = this.shadowed;
        // Only the frame reference is copied, so both shapes point at the same Frame.
        clonzed.frameVO = this.frameVO;
        return clonzed;
    }

    @Override
    public Frame getFrameVO() { return this.frameVO; }

    @Override
    public boolean equals(Object obj) {
        // Only another ShapeVO can be equal, and only uid is compared; label, flags and frame are
        // ignored.
        if(obj instanceof ShapeVO) {
            return ((ShapeVO) obj).uid == this.uid;
        }

        return false;
    }

    public static class ShapeVOParcelable implements Parcelable {


        /**
         * Held by reference; getShape returns this same ShapeVO.
         */
        private ShapeVO shape;


        public ShapeVO getShape() {
            return this.shape;
        }

        public ShapeVOParcelable(ShapeVO shape) {
            this.shape = shape;
        }

        public ShapeVOParcelable(Parcel p) {

            final int uid = p.readInt();
            final int id = p.readInt();
            final int zOrder = p.readInt();
            final String title = p.readString();
            // Length must be seven to match the array written, since readBooleanArray requires
            // equal lengths; indexes are icon, interactive, shadowed, filled, stroked, rounded,
            // dashed.
            final boolean[] bytes = new boolean[7];
            p.readBooleanArray(bytes);
            final boolean icon = bytes[0];
            final boolean interactive = bytes[1];
            final boolean shadowed = bytes[2];

            this.shape = new ShapeVO(uid, id, zOrder, title, icon, interactive);
            this.shape.shadowed = shadowed;
            final boolean filled = bytes[3];
            final boolean stroked = bytes[4];
            final boolean rounded = bytes[5];
            final boolean dashed = bytes[6];

            this.shape.filled = filled;
            this.shape.stroked = stroked;
            this.shape.rounded = rounded;
            this.shape.dashed = dashed;

            // The label follows the flag array in the parcel.
            this.shape.label = p.readString();

            // Read last, matching the final writeValue; the value must be a FrameParcelable or the
            // cast fails.
            final FrameParcelable frame = ((FrameParcelable) p.readValue(FrameParcelable.class
                    .getClassLoader()));

            this.shape.frameVO = frame.getFrame();
        }

        public static final Creator<ShapeVOParcelable> CREATOR = new Creator<ShapeVOParcelable>() {
            @Override
            public ShapeVOParcelable createFromParcel(Parcel p) {
                return new ShapeVOParcelable(p);
            }

            @Override
            public ShapeVOParcelable[] newArray(int size) {
                return new ShapeVOParcelable[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.shape.uid);
            dest.writeInt(this.shape.id);
            dest.writeInt(this.shape.zOrder);
            dest.writeString(this.shape.title);

            // Flag order here sets the indexes the parcel constructor reads, so reordering one
            // side alone shifts every flag after it.
            dest.writeBooleanArray( new boolean[] { this.shape.icon, this.shape.interactive,
                    this.shape.shadowed, this.shape.filled, this.shape.stroked,
                    this.shape.rounded, this.shape.dashed });
            dest.writeString(this.shape.label);
            FrameParcelable frame = new FrameParcelable(this.shape.frameVO);
            dest.writeValue(frame);


        }

    }
}
