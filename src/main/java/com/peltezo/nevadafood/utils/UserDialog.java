/*
 * Shows a message to the user, either as an alert dialog built from the dialog_user layout or as a
 * short or long toast.
 */
package com.peltezo.nevadafood.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peltezo.nevadafood.R;

public class UserDialog {

	public static void showUserAlert(Context context, String message) {
		System.out.println("inside User dialog :..." + message);
		// The null parent is used because the AlertDialog supplies the container once setView is
		// called.
		final View view=LayoutInflater.from(context).inflate(R.layout.dialog_user,null);

		AlertDialog.Builder alert_builder=new AlertDialog.Builder(context);
		alert_builder.setView(view);
		final AlertDialog alert = alert_builder.create();
		TextView dialogHeader=(TextView) view.findViewById(R.id.idDialogHeader);
		dialogHeader.setText("Opps!!!");
		TextView tvMessage=(TextView) view.findViewById(R.id.idAlertMessage);
		tvMessage.setText(message);

		Button btnConfirm=(Button) view.findViewById(R.id.idConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog that owns this button, reached through the final alert
				// reference.
				alert.cancel();
			}
		});
		alert.show();
	}

	/**
	 * A lenght of 1 shows a short toast and 2 a long one; any other value matches no case and
	 * shows nothing.
	 */
	public static void ShowToast(Context mContext, String msg, int lenght){
		switch (lenght){
			case 1:
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
