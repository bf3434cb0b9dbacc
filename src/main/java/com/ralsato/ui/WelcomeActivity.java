/*
 * Runs the welcome screen, which sends the user to the onboarding demo, to sign in or to account
 * creation, with the route chosen by the app flavour. onCreate sizes the layout and wires the
 * buttons. A hidden tap sequence handled by handleEndPoint opens a dialog that switches the server
 * endpoint and manages logs. The dialog's log listeners and its full-logs switch reach it through
 * the shared mDialogEndPoint field. Confirming an endpoint saves it to preferences and then
 * restarts the whole process so the new server is used from startup.
 */
package com.ralsato.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.ralsato.BaseRegistrationActivity;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.api.v2.RxLogger;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.ui.onboarding.OnboardingPagerActivity;
import com.ralsato.util.FlavourUtil;

import timber.log.Timber;

/**
 * Welcome screen offering sign in, account creation and the demo.
 */

public class WelcomeActivity extends BaseRegistrationActivity
{
    // Instance of the application preferences manager.
    private AppPreferencesManager preferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

    /**
     * Time in milliseconds of the previous tap on the endpoint trigger; it starts at 0, so the
     * first tap always counts as a pause and starts a new sequence.
     */
    private long mLastClick;
    /**
     * Number of taps in the current quick sequence; it keeps rising past 10, so the dialog opens
     * only once per sequence.
     */
    private int mNbClick;

    // Variable that holds the dialog popup
    private AlertDialog mDialogEndPoint;
    private DialogFragment loginDialogFragment;

    /**
     * Request code passed with the storage permission request made before sending logs.
     */
    public static final int REQ_PERMISSIONS = 101;


    // TxtClearLog listener
    private View.OnClickListener mTxtClearLog = view ->
    {
        Toast.makeText(WelcomeActivity.this, "Logs cleared", Toast.LENGTH_SHORT).show();
        // Clears the logs only; the dialog stays open.
        RxLogger.getInstance().clearLogs();
    };

    // TxtSendLog listener
    private View.OnClickListener mTxtSendLogListener = view ->
    {
        // Closes the endpoint dialog before a permission prompt or the log sender takes the
        // screen.
        if (mDialogEndPoint != null && mDialogEndPoint.isShowing())
        {
            mDialogEndPoint.dismiss();
        }
        // The logs are sent only once write access to external storage is granted; otherwise the
        // request is made with an explanatory message.
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            requestPermissions(getString(R.string.permission_request_log_message), REQ_PERMISSIONS, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        else
        {
            RxLogger.getInstance().sendLog(WelcomeActivity.this, null);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mLastClick = 0;
        mNbClick = 0;

        setContentView(R.layout.activity_welcome);
        ConstraintLayout constraintLayout = findViewById(R.id.rlWContainer);
        // The bottom padding is set to the navigation bar height so the buttons are not drawn
        // under it.
        int nNavBarHeight = AppUtils.getNavigationBarHeight(getBaseContext());
        constraintLayout.setPadding(constraintLayout.getPaddingLeft(), constraintLayout.getPaddingTop(), constraintLayout.getPaddingRight(), nNavBarHeight);

        Intent intent = getIntent();
        // A caller can ask for account creation directly; this starts the same first step the
        // create-account button uses for non-Gabb flavours.
        if (intent.getBooleanExtra("CREATE_ACCOUNT", false))
        {
            goToStep(0, Bundle.EMPTY);
        }

        findViewById(R.id.welcome_demo_layout).setOnClickListener((view) ->
        {
            Intent intro = new Intent(this, OnboardingPagerActivity.class);
            startActivity(intro);
        });

        findViewById(R.id.welcome_sign_in_button).setOnClickListener((view) ->
        {
            // The Cosmo, AccuTime and UKid flavours sign in through a dialog over this screen, and
            // every other flavour opens a separate login activity.
            if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp())
            {
                loginDialogFragment = LoginDialogFragment.newInstance();
                // The tag is the class name plus ".Login", which names this fragment in the
                // fragment manager.
                loginDialogFragment.show(getSupportFragmentManager(), WelcomeActivity.class.getName() + ".Login");

            }
            else
            {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            }
        });
        findViewById(R.id.welcome_create_account_button).setOnClickListener((view) ->
        {
            // The Gabb flavour signs up on a web page instead of the in-app registration steps.
            if (FlavourUtil.isGabbApp())
            {
                String webLink = getString(R.string.welcome_sign_up_link);
                try
                {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));

                    // The intent is started only when some app can open the link; otherwise a
                    // toast shows the link, so the user is never left with no feedback.
                    if (viewIntent.resolveActivity(getPackageManager()) != null)
                    {
                        startActivity(viewIntent);
                    }
                    else
                    {
                        Toast.makeText(this, String.format(getString(R.string.no_application_found_to_handle_url), webLink), Toast.LENGTH_LONG).show();
                    }
                }
                catch (ActivityNotFoundException notFound)
                {
                    Toast.makeText(this, notFound.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                goToStep(0, Bundle.EMPTY);
            }
        });

        findViewById(R.id.welcome_dont_have_yet).setOnClickListener((view) ->
        {
            Uri webpage = Uri.parse(getString(R.string.welcome_dont_have_timex_link));
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);
        });
    }


    @Override
    public void onBackPressed()
    {
        // After the default back handling, the launcher home screen is brought to the front in a
        // new task.
        super.onBackPressed();

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }



    // Ten quick taps open the hidden endpoint selection dialog.
    public void handleEndPoint(View v)
    {
        // A gap of more than 300 ms resets the count, so only a fast run opens the dialog: taps at
        // 0, 200 and 450 ms give counts 1, 2 and 3, but a next tap at 900 ms makes the count 1
        // again.
        long l = System.currentTimeMillis();
        if (l - mLastClick > 300L)
        {
            mNbClick = 0;
        }
        mNbClick++;
        mLastClick = l;
        if (mNbClick == 10)
        {
            LayoutInflater inflater = getLayoutInflater();
            // There is no parent view yet; the inflated view is handed to the dialog through
            // setView.
            @SuppressLint("InflateParams")
            View layout = inflater.inflate(R.layout.dialog_endpoint_selection, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Select Endpoint");
            alertDialog.setView(layout);
            // Not cancelable, so the dialog closes only through Restart or Cancel.
            alertDialog.setCancelable(false);
            //Set the button's "Restart" click listener
            alertDialog.setPositiveButton(R.string.dialog_restart, (dialog, whichButton) ->
            {
                RadioButton prodButton = layout.findViewById(R.id.ProdRadioButton);
                // The buttons are checked in order, Production, then PreProd, and if neither is
                // checked the QA endpoint is saved.
                if (prodButton.isChecked())
                {
                    Timber.i("Prod EndPoint selected.");
                    preferencesManager.setCurrentEndpointServer(AppPreferencesManager.ServerEnv.PRODUCTION);
                }
                else
                {
                    RadioButton preProdButton = layout.findViewById(R.id.PreProdRadioButton);
                    if (preProdButton.isChecked())
                    {
                        Timber.i("PreProd Point selected.");
                        preferencesManager.setCurrentEndpointServer(AppPreferencesManager.ServerEnv.PREPROD);
                    }
                    else
                    {
                        Timber.i("QA EndPoint selected.");
                        preferencesManager.setCurrentEndpointServer(AppPreferencesManager.ServerEnv.QA);
                    }
                }
                dialog.dismiss();
                // The new endpoint is already stored in preferences before the process is ended
                // and started again.
                restartTheApp(WelcomeActivity.this);
            });
            //Set the button's "Cancel" (negative) click listener
            alertDialog.setNegativeButton(R.string.dialog_cancel, (dialog, whichButton) ->
            {
                dialog.dismiss();
            });

            mDialogEndPoint = alertDialog.create();
            mDialogEndPoint.show();

            // Update the selected RadioButton according to the current Endpoint set in Prefs.
            AppPreferencesManager.ServerEnv currentEndpoint = preferencesManager.getCurrentEndpointServer();
            RadioGroup radiogroup =  mDialogEndPoint.findViewById(R.id.endPointRadioGroup);
            if (radiogroup != null)
            {
                switch (currentEndpoint)
                {
                    case PRODUCTION:
                        radiogroup.<RadioButton>findViewById(R.id.ProdRadioButton).setChecked(true);
                        break;
                    case PREPROD:
                        radiogroup.<RadioButton>findViewById(R.id.PreProdRadioButton).setChecked(true);
                        break;
                    case QA:
                        radiogroup.<RadioButton>findViewById(R.id.QARadioButton).setChecked(true);
                        break;
                    default:
                        break;
                }
            }


            TextView clearTxtView = mDialogEndPoint.findViewById(R.id.ClearLog);
            if (clearTxtView != null)
            {
                clearTxtView.setOnClickListener(mTxtClearLog);
            }

            TextView sendTxtView = mDialogEndPoint.findViewById(R.id.SendLog);
            if (sendTxtView != null)
            {
                sendTxtView.setOnClickListener(mTxtSendLogListener);
            }

            // The switch is set to the saved value before its listener is attached, so setting the
            // initial state does not store the value again or show the warning.
            Switch fullLogsSwitch = mDialogEndPoint.findViewById(R.id.SwitchFullLog);
            if (fullLogsSwitch != null)
            {
                fullLogsSwitch.setChecked(preferencesManager.isFullLogs());
                fullLogsSwitch.setOnCheckedChangeListener(mOnCheckedChangeFullLogsListener);
            }
        }
    }

    /**
     * Listener of full logs switch
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeFullLogsListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Saves the new state at once, in both directions, whichever way the switch is moved.
            preferencesManager.setFullLogs(isChecked);

            // Alert Full Logs warning.
            if (mDialogEndPoint != null && mDialogEndPoint.isShowing())
            {
                // The warning text is only shown here and is never hidden again while this dialog
                // lives.
                TextView fullLogsInfos = mDialogEndPoint.findViewById(R.id.Textview_FullLogsInfos);
                if (fullLogsInfos != null)
                {
                    fullLogsInfos.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Restarts by scheduling MainActivity to open about one second from now and then ending the
     * process, so the new start reads the saved endpoint afresh.
     */
    private void restartTheApp(Activity activity)
    {
        Timber.i("ReStart App.");
        Intent i = new Intent(activity, MainActivity.class);

        AlarmManager am = (AlarmManager)activity.getSystemService(ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending restart for the
        // same intent before this one is scheduled.
        PendingIntent pi = PendingIntent.getActivity(activity, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC uses wall-clock time and does not wake a sleeping device, so the relaunch may wait
        // until the device is awake.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
        System.exit(0);
    }


}
