/*
 * Opens the SendsmsMain screen, passing the name under "phoneName" and the message text under
 * "context" in the intent's extras.
 */
package cn.valnotia.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.valnotia.tabactive.SendsmsMain;

public class IntentOP {
	public static void sendSMSIntent(Context context,String name,String content){
		Intent intent = new Intent();
		intent.setClass(context, SendsmsMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("phoneName",name);
		bundle.putString("context",content);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
