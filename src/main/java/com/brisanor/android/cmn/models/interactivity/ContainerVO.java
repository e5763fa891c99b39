/*
 * Container element model holding visibility, lock and selection flags, a label, a list of page
 * frames and its own frame, plus a Parcelable wrapper that carries it across Android parcels. copy
 * and clone build a new ContainerVO from the same fields, but the copy shares the original's items
 * list and frame objects. The wrapper's writeToParcel and its parcel constructor must stay in
 * step: three ints, title, a five-flag boolean array, label, item count, item array, then the
 * frame as a value.
 */
package com.brisanor.android.cmn.models.interactivity;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.Frame.FrameParcelable;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.models.publication.PageFrame.PageFrameParcelable;
import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

public class ContainerVO extends BaseVO implements ParsedElement {

    public boolean visible;
    public boolean locked;
    public boolean selectable;
    public String label;
    public ArrayList<PageFrame> items;
	public Frame frameVO;
    public int index;

	public ContainerVO(int uid, int id, int zOrder, String title, boolean icon, boolean interactive) {
	    super(uid, id, zOrder, title, icon, interactive);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy instead of Object.clone, so the result is a ContainerVO built through
        // the constructor and no CloneNotSupportedException is thrown in practice.
        return copy();
    }

    public ContainerVO copy() {
        ContainerVO clonzed = new ContainerVO(this.uid, this.id
                , this.zOrder, this.title, this.icon, this.interactive);
        clonzed.visible = this.visible;
        clonzed.locked = this.locked;
        clonzed.label = this.label;
        clonzed.selectable = this.selectable;
        clonzed.frameVO = this.frameVO;
        // Only the reference is copied: adding to or removing from the copy's items list changes
        // the original's list too, and the same holds for the frame object above.
        clonzed.items = this.items;
        return clonzed;
    }

    @Override
    public Frame getFrameVO() {
        return this.frameVO;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }

        // Equality depends only on uid and only matches another ContainerVO, so label, flags,
        // items and frame are ignored.
        if(obj instanceof ContainerVO) {
            return ((ContainerVO) obj).uid == this.uid;
        }

        return false;
    }

    public static class ContainerVOParcelable implements Parcelable {

        /**
         * The wrapped model is held by reference; getContainer returns this same instance, not a
         * copy.
         */
        private ContainerVO container;

        public ContainerVO getContainer() {
            return this.container;
        }

        public ContainerVOParcelable(ContainerVO container) {
            this.container = container;
        }

        public ContainerVOParcelable(Parcel p) {
            int uid = p.readInt();
            int id = p.readInt();
            int zOrder = p.readInt();
            String title = p.readString();
            // Android's readBooleanArray requires the array length to match what was written, so
            // this must stay five to match writeToParcel; indexes are icon, interactive, visible,
            // locked, selectable in that order.
            boolean[] bytes = new boolean[5];
            p.readBooleanArray(bytes);
            final boolean icon = bytes[0];
            final boolean interactive = bytes[1];
            final boolean visible = bytes[2];

            this.container = new ContainerVO(uid, id, zOrder, title, icon, interactive);
            this.container.visible = visible;

            final boolean locked = bytes[3];
            final boolean selectable = bytes[4];

            this.container.locked = locked;
            this.container.selectable = selectable;
            this.container.label = p.readString();

            // This count is written just before the array; reading it here keeps the parcel
            // position aligned, because readParcelableArray reads its own length prefix.
            int length =p.readInt();
            Parcelable[] data = new Parcelable[length];
            data = p.readParcelableArray(PageFrameParcelable.class.getClassLoader());
            ArrayList<PageFrame> items = new ArrayList<PageFrame>();

            // Every element must be a PageFrameParcelable, or the cast fails; each is unwrapped
            // back to its PageFrame and the original order is kept.
            for (Parcelable item : data) {
                final PageFrame framegroupitem = ((PageFrameParcelable) item).getFrame();
                items.add(framegroupitem);
            }
            this.container.items = items;

            // The frame is read last because writeToParcel writes it last with writeValue.
            this.container.frameVO = ((FrameParcelable) p.readValue(FrameParcelable.class
                    .getClassLoader())).getFrame();
        }

        public static final Creator<ContainerVOParcelable> CREATOR = new Creator<ContainerVOParcelable>() {
            @Override
            public ContainerVOParcelable createFromParcel(Parcel p) {
                return new ContainerVOParcelable(p);
            }

            @Override
            public ContainerVOParcelable[] newArray(int size) {
                return new ContainerVOParcelable[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Requires a non-null container whose items list is non-null, since items.size() is
            // taken below.
            dest.writeInt(this.container.uid);
            dest.writeInt(this.container.id);
            dest.writeInt(this.container.zOrder);
            dest.writeString(this.container.title);

            boolean[] bytes = new boolean[5];
            bytes[0] = this.container.icon;
            bytes[1] = this.container.interactive;
            bytes[2] = this.container.visible;
            bytes[3] = this.container.locked;
            bytes[4] = this.container.selectable;

            dest.writeBooleanArray(bytes);

            dest.writeString(this.container.label);

            // store pageframes as parcelables

            PageFrameParcelable[] pageframes = new PageFrameParcelable[this.container.items.size()];
            // Wraps each PageFrame in list order; for example three items give a three-slot array,
            // and the count 3 is written before it.
            int i = 0;
            for (PageFrame item : this.container.items) {
                pageframes[i] = new PageFrameParcelable(item);
                i++;
            }

            dest.writeInt(pageframes.length);
            dest.writeParcelableArray(pageframes, flags);

            FrameParcelable frame = new FrameParcelable(this.container.frameVO);
            dest.writeValue(frame);

        }

    }
}
