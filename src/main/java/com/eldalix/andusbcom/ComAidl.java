/*
 * Defines a Binder IPC contract for seven payment operations, with a server-side Stub that decodes
 * incoming transactions and a client-side Proxy that encodes outgoing calls. A client passes an
 * IBinder to Stub.asInterface. In the same process it gets the local Stub back directly; otherwise
 * it gets a Proxy. The Proxy writes the interface token and the arguments into a Parcel, calls
 * transact with a fixed code, and reads back an exception marker, a presence flag and the response
 * parcelable. Stub.onTransact reads and writes in the same order, so argument order, codes and
 * flags must stay identical on both sides.
 */
package com.eldalix.andusbcom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * When called through a Proxy, each method may throw RemoteException if the transaction fails, or
 * rethrow an exception that the serving side wrote into the reply.
 */
public interface ComAidl extends IInterface {




    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ComAidl {
        /**
         * Interface token that every Proxy call writes first and that onTransact checks with
         * enforceInterface. It is also the key under which the Stub registers itself for
         * queryLocalInterface, so both processes must use the same value.
         */
        private static final String DESCRIPTOR = "com.eldalix.andusbcom.ComAidl";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface on this binder
            // in the same process returns it and asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.eldalix.andusbcom.ComAidl interface,
         * generating a proxy if needed.
         */
        public static ComAidl asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // Same-process case: the binder is itself a Stub, so calls go straight to the
            // implementation without any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ComAidl))) {
                return ((ComAidl) iin);
            }
            // The binder lives in another process, so it is wrapped and every call is marshalled
            // through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder object, so it returns itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case below checks the token, reads the arguments in the order the matching
            // Proxy method wrote them, and calls the abstract method on this stub. It then writes
            // the no-exception marker, followed by 1 and the parcelable, or by 0 for a null
            // result. Example: cardPay(2) arrives as the token and int 2; the reply is the marker,
            // then 1, then the twelve ComAidlCardPayRsp fields.
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a descriptor query with the token alone, without calling any interface
                // method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_init: {
                    // enforceInterface throws if the parcel's token does not match DESCRIPTOR, so
                    // a mismatched caller never reaches init.
                    data.enforceInterface(descriptor);
                    ComAidlInitRsp _result = this.init();
                    reply.writeNoException();
                    // The presence flag lets a null result cross the binder; the Proxy reads this
                    // int and returns null when it is 0.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The flag marks this as a return value; the writeToParcel methods shown
                        // here ignore their flags argument.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_cardPay: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // Must be read as an int, matching the single writeInt of payMode in
                    // Proxy.cardPay.
                    _arg0 = data.readInt();
                    ComAidlCardPayRsp _result = this.cardPay(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_cardReverse: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // The two strings arrive as tradeNum, then referenceNum. Both are strings, so
                    // swapping the order on one side would swap the values with no error.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    ComAidlCardReverseRsp _result = this.cardReverse(_arg0, _arg1);
                    reply.writeNoException();

                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_qrcodePay: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // The int payType comes first, then the authCode string, mirroring
                    // Proxy.qrcodePay.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    ComAidlQrcodePayRsp _result = this.qrcodePay(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_qrcodeQuery: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // The single string is outTradeNo, as written by Proxy.qrcodeQuery.
                    _arg0 = data.readString();
                    ComAidlQrcodeQueryRsp _result = this.qrcodeQuery(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_qrcodeRefund: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // Read order is tradeNum, then refundSerialNum, as written by
                    // Proxy.qrcodeRefund.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    ComAidlQrcodeRefundRsp _result = this.qrcodeRefund(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_qrcodeRefundQuery: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // The single string is refundSerialNum, as written by Proxy.qrcodeRefundQuery.
                    _arg0 = data.readString();
                    ComAidlQrcodeRefundQueryRsp _result = this.qrcodeRefundQuery(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's own handling, which returns false for
                    // codes it does not recognise. On the client, a false transact result is what
                    // triggers the default-implementation fallback.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ComAidl {
            /**
             * Static, so a single fallback is shared by every Proxy in the process; it is set only
             * through Stub.setDefaultImpl.
             */
            public static ComAidl sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than itself, so passing this proxy through IPC
                // hands over the underlying connection.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override

            public ComAidlInitRsp init() throws RemoteException {
                // Both parcels come from the framework pool and are returned in the finally block,
                // including when transact throws or the fallback return is taken.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComAidlInitRsp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: it blocks until the remote onTransact has
                    // filled the reply.
                    boolean _status = mRemote.transact(TRANSACTION_init, _data, _reply, 0);
                    // A false status means the remote side did not handle this code. The fallback
                    // is used only if one was set; otherwise execution goes on to read the reply.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().init();
                    }
                    // Rethrows any exception that the serving side wrote in place of
                    // writeNoException.
                    _reply.readException();
                    // The presence flag written by onTransact: 0 gives null; otherwise CREATOR
                    // reads the fields in writeToParcel order.
                    if ((0 != _reply.readInt())) {
                        _result = ComAidlInitRsp.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Recycled in finally, so the parcels go back to the pool on every exit path.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ComAidlCardPayRsp cardPay(int payMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComAidlCardPayRsp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token as the only argument; onTransact reads it back with
                    // readInt.
                    _data.writeInt(payMode);

                    boolean _status = mRemote.transact(TRANSACTION_cardPay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().cardPay(payMode);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ComAidlCardPayRsp.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ComAidlCardReverseRsp cardReverse(String tradeNum, String referenceNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComAidlCardReverseRsp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Order matters: tradeNum, then referenceNum, matching the two readString
                    // calls in onTransact.
                    _data.writeString(tradeNum);
                    _data.writeString(referenceNum);
                    boolean _status = mRemote.transact(TRANSACTION_cardReverse, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().cardReverse(tradeNum, referenceNum);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ComAidlCardReverseRsp.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ComAidlQrcodePayRsp qrcodePay(int payType, String authCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComAidlQrcodePayRsp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes before the string; onTransact reads them in the same order.
                    _data.writeInt(payType);
                    _data.writeString(authCode);
                    boolean _status = mRemote.transact(TRANSACTION_qrcodePay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().qrcodePay(payType, authCode);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ComAidlQrcodePayRsp.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ComAidlQrcodeQueryRsp qrcodeQuery(String outTradeNo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComAidlQrcodeQueryRsp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single argument, read back by one readString in onTransact.
                    _data.writeString(outTradeNo);
                    boolean _status = mRemote.transact(TRANSACTION_qrcodeQuery, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().qrcodeQuery(outTradeNo);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ComAidlQrcodeQueryRsp.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ComAidlQrcodeRefundRsp qrcodeRefund(String tradeNum, String refundSerialNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComAidlQrcodeRefundRsp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // tradeNum is written first and refundSerialNum second, as onTransact expects.
                    _data.writeString(tradeNum);
                    _data.writeString(refundSerialNum);
                    boolean _status = mRemote.transact(TRANSACTION_qrcodeRefund, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().qrcodeRefund(tradeNum, refundSerialNum);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ComAidlQrcodeRefundRsp.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ComAidlQrcodeRefundQueryRsp qrcodeRefundQuery(String refundSerialNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComAidlQrcodeRefundQueryRsp _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single argument, read back by one readString in onTransact.
                    _data.writeString(refundSerialNum);
                    boolean _status = mRemote.transact(TRANSACTION_qrcodeRefundQuery, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().qrcodeRefundQuery(refundSerialNum);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = ComAidlQrcodeRefundQueryRsp.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Only the first non-null implementation is accepted. For example, setDefaultImpl(a)
         * returns true, then setDefaultImpl(b) returns false and a stays in place. Passing null
         * also returns false.
         */
        public static boolean setDefaultImpl(ComAidl impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ComAidl getDefaultImpl() {
            // Returns null until setDefaultImpl has succeeded.
            return Proxy.sDefaultImpl;
        }

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION; for example, cardReverse is
         * FIRST_CALL_TRANSACTION + 2. Stub and Proxy both switch on these constants, so changing
         * or inserting a code must be done on both processes together.
         */
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_cardPay = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cardReverse = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_qrcodePay = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_qrcodeQuery = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_qrcodeRefund = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_qrcodeRefundQuery = (IBinder.FIRST_CALL_TRANSACTION + 6);
    }

    /**
     * 初始化
     */
    ComAidlInitRsp init() throws RemoteException;

    /**
     * 银行卡支付
     */
    ComAidlCardPayRsp cardPay(int payMode) throws RemoteException ;


    /**
     * 银行卡支付冲正
     */
    ComAidlCardReverseRsp cardReverse(String tradeNum, String referenceNum) throws RemoteException ;

    /**
     * 扫码支付
     *
     * @param payType  支付方式
     * @param authCode 付款码
     */
    ComAidlQrcodePayRsp qrcodePay(int payType, String authCode) throws RemoteException ;


    /**
     * 扫码支付订单查询
     */
    ComAidlQrcodeQueryRsp qrcodeQuery(String outTradeNo) throws RemoteException ;

    /**
     * 扫码支付退款
     */
    ComAidlQrcodeRefundRsp qrcodeRefund(String tradeNum, String refundSerialNum) throws RemoteException ;

    /**
     * 扫码支付退款订单查询
     */
    ComAidlQrcodeRefundQueryRsp qrcodeRefundQuery(String refundSerialNum) throws RemoteException ;


    /**
     * Implementation that returns null from every method. As the fallback given to setDefaultImpl,
     * it makes a Proxy call whose transact returns false produce null.
     */
    class Default implements ComAidl {
        @Override
        public ComAidlInitRsp init() throws RemoteException {
            return null;
        }

        @Override
        public ComAidlCardPayRsp cardPay(int payMode) throws RemoteException {
            return null;
        }

        @Override
        public ComAidlCardReverseRsp cardReverse(String tradeNum, String referenceNum) throws RemoteException {
            return null;
        }

        @Override
        public ComAidlQrcodePayRsp qrcodePay(int payType, String authCode) throws RemoteException {
            return null;
        }

        @Override
        public ComAidlQrcodeQueryRsp qrcodeQuery(String outTradeNo) throws RemoteException {
            return null;
        }

        @Override
        public ComAidlQrcodeRefundRsp qrcodeRefund(String tradeNum, String refundSerialNum) throws RemoteException {
            return null;
        }

        @Override
        public ComAidlQrcodeRefundQueryRsp qrcodeRefundQuery(String refundSerialNum) throws RemoteException {
            return null;
        }
        @Override
        public IBinder asBinder() {
            // Returns no binder, so this object cannot be sent across a process boundary.
            return null;
        }
    }



}
