/*
 * Waits for the next incoming call and hands it to AutoAnswerIntentService. Each start registers a
 * call-state listener with TelephonyManager; when the phone rings, the listener starts that
 * service and unregisters itself. The telephony manager and listener are static, so a later start
 * can remove a listener left by an earlier one.
 */
package com.cyrivik.vpad;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class incomingService extends IntentService {

    public incomingService() {
        super("AutoAnswerIntentService");
    }

    private static TelephonyManager telephony;
    private static PhoneStateListener listener;

    @Override
    protected void onHandleIntent(Intent intent) {
        // Start detecting call states; a listener from an earlier start is replaced
        telephony = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Unregistering the old listener first keeps only one active, so a ring starts the answer
        // service once.
        if (listener != null) {
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = new exPhoneCallListener();
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    public class exPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // in this event we handle the incoming call, and stop listening
                    Context context = getBaseContext();
                    Intent intent = new Intent(context, AutoAnswerIntentService.class);
                    context.startService(intent);
                    // After one ring the listener stops, so another start of this service is
                    // needed to catch the next call; clearing listener keeps that start from
                    // unregistering it again.
                    telephony.listen(this, PhoneStateListener.LISTEN_NONE);
                    listener = null;

                    break;
                default:
                    break;
            }
        }
    }
}
