/*
 * Sends object arrays through an Android Parcel and rebuilds them on the other side. writeToParcel
 * writes the component type name and the length. Then, for each element, it writes the class name
 * of the ParcelTransfer that TransferRegistry picks, followed by that transfer's own payload. Null
 * elements use the transfer registered for NullTransfer. readFromParcel has to read in exactly
 * this order: it creates an array of the recorded type and passes each stored transfer name to
 * TransferRegistry.read to decode the element.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.MultiProcessLog;
import com.android.meituan.multiprocess.exception.MultiProcessExceptions;

import java.lang.reflect.Array;

/**
 * 对象数组通过Parcel传递：先写入元素类型和长度，再逐个写入元素对应Transfer的类名及元素内容
 */
public class ArrayTransfer implements ParcelTransfer{
    @Override
    public boolean canHandle(Object o) {
        if (null == o) {
            return false;
        }
        // instanceof Object[] matches only arrays of reference types, so primitive arrays such as
        // int[] are not handled by this transfer.
        return o instanceof Object[];
    }

    @Override
    public void writeToParcel(Object o, Parcel parcel) {
        Object[] array = (Object[]) o;
        // readFromParcel passes this name to Class.forName, so the component type must be loadable
        // in the reading process.
        parcel.writeString(array.getClass().getComponentType().getName());
        parcel.writeInt(array.length);
        for (int i = 0; i < array.length; i++) {
            Object item = array[i];

            ParcelTransfer transfer = null;
            if (item == null) {
                transfer = TransferRegistry.get(NullTransfer.class);
            } else {
                transfer = TransferRegistry.get(item);
            }

            if (null != transfer) {
                parcel.writeString(transfer.getClass().getName());
                transfer.writeToParcel(item, parcel);
            } else {
                MultiProcessLog.log("writeToParcel, transfer(%s) not found" + item.getClass().getName());
                // An element with no registered transfer stops the whole write, and the parcel
                // keeps whatever was written before it.
                throw new IllegalArgumentException(MultiProcessExceptions.message(item.getClass().getName()));
            }
        }
    }

    @Override
    public Object readFromParcel(Parcel parcel) {
        Class clazz;
        try {
            clazz = Class.forName(parcel.readString());
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        int length = parcel.readInt();
        // Array.newInstance keeps the runtime component type, so a String[] of length 3 comes back
        // as a String[] rather than an Object[].
        Object[] array = (Object[]) Array.newInstance(clazz, length);
        for (int i = 0; i < length; i++) {
            array[i] = TransferRegistry.read(parcel.readString(), parcel);
        }
        return array;
    }
}
