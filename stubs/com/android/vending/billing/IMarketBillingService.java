// Stand-in for the Android Market's in-app billing (v1) AIDL interface IMarketBillingService,
// written by hand as aidl would generate it (no aidl compiler here): Stub for the service side,
// Proxy for calls into another process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface
{
	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
		static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMarketBillingService)
				return (IMarketBillingService) local;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code != TRANSACTION_sendBillingRequest)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			Bundle result = sendBillingRequest(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
			reply.writeNoException();
			if (result == null)
				reply.writeInt(0);
			else
			{
				reply.writeInt(1);
				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			return true;
		}

		private static class Proxy implements IMarketBillingService
		{
			private final IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public Bundle sendBillingRequest(Bundle bundle) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					if (bundle == null)
						data.writeInt(0);
					else
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					mRemote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
