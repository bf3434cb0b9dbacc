/*
 * Scans a QR code with the back camera and accepts manual entry of an IMEI and, depending on
 * flavour and mode, a phone number, reporting scans to a host activity that implements
 * QRCodeInterface. onCreate reads the mCosmoDevice mode from the activity intent and creates a
 * single-thread executor for frame analysis. onCreateView binds views, attaches the validating
 * watcher and loads countries into the phone field. onResume, setHandleCameraResult and
 * startCamera bind a preview and a BarcodeAnalyzer to the view lifecycle. stopCamera and onDestroy
 * shut the executor down, and a later onResume replaces it.
 */
package com.ralsato.ui.createaccount.adddevice;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.util.concurrent.ListenableFuture;
import com.ralsato.RalsaToApplication;
import com.ralsato.R;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.CountriesManager;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.Country;
import com.ralsato.ui.BaseFragment;
import com.ralsato.ui.formedittext.FormEditText;
import com.ralsato.ui.view.phonetext.PhoneText;
import com.ralsato.util.BarcodeAnalyzer;
import com.ralsato.util.FlavourUtil;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ScanQrCodeFragment extends BaseFragment {

    private SessionManager sessionManager = RalsaToApplication.getApplication().getSessionManager();
    private AppPreferencesManager appPreferencesManager = RalsaToApplication.getApplication().getAppPrefsManager();

    /**
     * Set in onCreateView and cleared in onDetach; the scan handler copies it to a local so the
     * null check and the call use the same reference.
     */
    private QRCodeInterface mCallback;
    private ExecutorService mCameraExecutor;
    /**
     * Milliseconds of the last forwarded scan; zero at start, so the first scan passes the
     * two-second gate.
     */
    private long mLastSuccess;
    /**
     * Volatile because lifecycle methods reset it while the analyzer running on mCameraExecutor
     * reads and writes it.
     */
    private volatile String mLastRawContent;

    @BindView(R.id.preview_frame)
    PreviewView mContentFrame;
    @BindView(R.id.imei_input)
    EditText mImeiText;
    @BindView(R.id.phone_text)
    PhoneText mPhoneText;
    @BindView(R.id.NextButton)
    Button mNextButton;
    @BindView(R.id.skipButton)
    Button mSkipButton;

    @BindView(R.id.BackButton)
    ImageView ivBack;

    @BindView(R.id.mobile_phone_layout)
    TextInputLayout phoneLayout;

    protected TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Returns early when the fragment is detached.
            if (getActivity() == null) {
                return;
            }
            int numeralColor = requireActivity().getColor(R.color.button_disable_state);
            // Looked up through the activity rather than the bound fields, so these views must be
            // in the activity's current view hierarchy.
            EditText imeiText = requireActivity().findViewById(R.id.imei_input);
            int buttonBg = R.drawable.button_background_border_dark;

            // The full check (IMEI, phone validity, non-empty number) applies outside the two
            // flavours, or inside them when mCosmoDevice is 1; otherwise only the IMEI is checked.
            if ((!FlavourUtil.isCosmoApp() && !FlavourUtil.isUKidApp()) || ((FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp())) && mCosmoDevice == 1) {
                FormEditText phoneText = requireActivity().findViewById(R.id.mobile_phone);
                PhoneText phoneText1 = requireActivity().findViewById(R.id.phone_text);
                boolean valid = genericCheck(imeiText, phoneText, phoneText1);
                if (valid) {
                    buttonBg = R.drawable.button_background_solid_accent;
                    numeralColor = requireActivity().getColor(R.color.white);
                }
                // In these flavours validity enables or disables Next; elsewhere only its
                // background and text colour change and it stays enabled.
                if (FlavourUtil.isCosmoApp() || FlavourUtil.isAccuTimeApp() || FlavourUtil.isUKidApp()) {
                    mNextButton.setEnabled(valid);
                } else {
                    mNextButton.setBackground(ContextCompat.getDrawable(requireActivity(), buttonBg));
                    mNextButton.setTextColor(numeralColor);
                }
            } else {
                boolean imeiCheck = imeiCheck(imeiText.getText().toString());
                if (mSkipButton != null) {
                    mSkipButton.setEnabled(imeiCheck);
                }
                mNextButton.setEnabled(imeiCheck);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        private boolean genericCheck(@NonNull EditText imeiText, @NonNull FormEditText phoneTextLayout, @NonNull PhoneText phoneText) {
            // All three must pass; the form field's own testValidity decides the phone format
            // rules.
            return imeiCheck(imeiText.getText().toString()) && phoneTextLayout.testValidity() && !TextUtils.isEmpty(phoneText.getGsmNumber());
        }

        private boolean imeiCheck(@NonNull String imei) {
            // Length only: 14 characters fail and any 15 or more pass, digits or not.
            return !TextUtils.isEmpty(imei) && imei.length() >= 15;
        }
    };
    /**
     * Set when a view is created or the executor is replaced; the next onResume consumes it to
     * start the camera once.
     */
    private boolean mbViewCreated = false;
    /**
     * Read from the intent's "cosmoDevice" extra in onCreate, 0 when absent; 1 turns on the phone
     * check and 2 shows the skip button under the matching flavour.
     */
    private int mCosmoDevice = 0;
    /**
     * When false the analyzer drops every result while the camera keeps running; startCamera turns
     * it back on.
     */
    private volatile boolean mbHandleCameraResult = true;
    private CountriesManager mCountriesManager = RalsaToApplication.getApplication().getCountriesManager();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_scan_qr_code, container, false);
        ButterKnife.bind(this, view);
        // The host activity must implement QRCodeInterface, or view creation fails with
        // ClassCastException.
        if ((getActivity() instanceof QRCodeInterface)) {
            mCallback = (QRCodeInterface) getActivity();
        } else {
            throw new ClassCastException(getActivity().toString() + " must implement Callback");
        }

        mImeiText.addTextChangedListener(mTextWatcher);

        boolean phoneCheck = (!FlavourUtil.isCosmoApp() && !FlavourUtil.isUKidApp()) || FlavourUtil.isCosmoApp() || FlavourUtil.isUKidApp() && mCosmoDevice == 1;
        mPhoneText.setVisibility(phoneCheck ? View.VISIBLE : View.GONE);
        if (mSkipButton != null) {
            // The skip button shows only in that flavour when mCosmoDevice is 2.
            boolean skipCheck = (FlavourUtil.isCosmoApp() && mCosmoDevice == 2);
            mSkipButton.setVisibility(skipCheck ? View.VISIBLE : View.GONE);
        }
        if (mPhoneText != null) {
            // The session's access token is passed to the country loader; once countries arrive
            // the phone field defaults to "US", and a failure leaves the list unchanged.
            String token = sessionManager.current().getAccessToken();
            CountriesManager.Callbacks callbacks = new CountriesManager.Callbacks() {
                @Override
                public void onCountriesUpdated(List<Country> countries) {
                    mPhoneText.setCountryList(countries, "US");
                }

                @Override
                public void onCountriesFailed() {

                }
            };

            mCountriesManager.setonCountriesUpdated(callbacks, token);
            // Editing the phone number reruns the same validation as the IMEI field.
            mPhoneText.getPhone().addTextChangedListener(mTextWatcher);
        }
        // Lets the next onResume start the camera.
        mbViewCreated = true;

        if (FlavourUtil.isUKidApp()) {
            String selectedLang = appPreferencesManager.getSelectedLanguage();
            int drawable = selectedLang.equalsIgnoreCase("hy") ? R.drawable.ic_arrow_back2_hy : R.drawable.ic_arrow_back2;

            // The back arrow is chosen by selected language, compared ignoring case.
            ivBack.setBackground(ContextCompat.getDrawable(getActivity(), drawable));
        }

        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no scan is delivered to a detached activity; the scan handler skips a null
        // callback.
        mCallback = null;
        mLastRawContent = null;
    }

    @Override
    public void onDestroy() {
        // The executor exists from onCreate; if stopCamera already shut it down, nothing more is
        // done.
        if (!mCameraExecutor.isShutdown()) {
            mCameraExecutor.shutdown();
        }

        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraExecutor = Executors.newSingleThreadExecutor();
        if (requireActivity().getIntent() != null) {
            Bundle extra = requireActivity().getIntent().getExtras();
            if (extra != null) {
                mCosmoDevice = extra.getInt("cosmoDevice", 0);
            }
        }
        Timber.i("onCreate()");
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.i("onResume() mbViewCreated=" + mbViewCreated);
        // A shut executor cannot take new analysis work, so a fresh one is made and the camera is
        // restarted on this resume.
        if (mCameraExecutor != null && mCameraExecutor.isShutdown()) {
            mCameraExecutor = Executors.newSingleThreadExecutor();
            mbViewCreated = true;
        }
        // Only the first resume after view creation or after stopCamera starts the camera. After
        // that, binding to the view lifecycle owner restarts it with the view.
        if (mbViewCreated) {
            mbViewCreated = false;
            mLastRawContent = null;
            startCamera(getActivity());
        }
    }

    /**
     * Turning handling off only makes the analyzer ignore results while the camera keeps running.
     * Turning it on clears the last content and rebinds the camera, with a new executor if needed;
     * clearing mbViewCreated stops the next onResume from binding again.
     */
    public void setHandleCameraResult(boolean bHandleCamera) {
        mbHandleCameraResult = bHandleCamera;
        mLastRawContent = null;
        if (bHandleCamera) {
            if (mCameraExecutor != null && mCameraExecutor.isShutdown()) {
                mCameraExecutor = Executors.newSingleThreadExecutor();
            }
            mbViewCreated = false;
            mLastRawContent = null;
            startCamera(getActivity());
        }

        Timber.i("setHandleCameraResult() bHandleCamera=" + bHandleCamera);
    }

    /**
     * Resets de-duplication and enables handling, then, once the camera provider is ready on the
     * main thread, binds a preview and an analyzer to the view lifecycle in place of any earlier
     * binding. If the view is gone by then, nothing is bound.
     */
    public void startCamera(@NonNull Context context) {
        mLastRawContent = null;
        mbHandleCameraResult = true;
        Timber.i("startCamera(): mLastRawContent=" + mLastRawContent + ", mbHandleCameraResult=" + mbHandleCameraResult);
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                if (mContentFrame == null || getView() == null) {
                    return;
                }
                preview.setSurfaceProvider(mContentFrame.getSurfaceProvider());
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
                // The lambda parameter shadows the field: the bare name is the new scan, and
                // this.mLastRawContent is the last forwarded one.
                imageAnalysis.setAnalyzer(mCameraExecutor, new BarcodeAnalyzer((mLastRawContent -> {
                    // Example: with mLastSuccess at 10000 ms, a new code at 11500 ms is dropped
                    // and one at 12001 ms is forwarded; the same code as last time is dropped at
                    // any time until mLastRawContent is reset.
                    Timber.i("BarcodeAnalyzer-> mLastRawContent=" + this.mLastRawContent + ", mbHandleCameraResult=" + mbHandleCameraResult );
                    // Ignore repeated codes and results within two seconds of the last success
                    if (!mLastRawContent.equals(this.mLastRawContent) &&  mbHandleCameraResult && mLastSuccess + TimeUnit.SECONDS.toMillis(2) < System.currentTimeMillis()) {
                        this.mLastRawContent = mLastRawContent;
                        mLastSuccess = System.currentTimeMillis();
                        QRCodeInterface callback = mCallback;
                        if (callback != null) {
                            callback.onSuccess(mLastRawContent);
                        }
                    }

                    return null;
                })));
                // Unbinding first keeps repeated calls from onResume and setHandleCameraResult
                // from stacking bindings.
                cameraProvider.unbindAll();
                // Tied to the view lifecycle owner, so the camera stops and starts with the view.
                cameraProvider.bindToLifecycle(getViewLifecycleOwner(),
                                               CameraSelector.DEFAULT_BACK_CAMERA,
                                               preview,
                                               imageAnalysis);
            } catch (ExecutionException | InterruptedException e) {
                // A failure to get the provider is only printed; no camera starts and onFailed is
                // not called.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(context));
    }

    /**
     * Only shuts down the analysis executor; the camera binding stays, and the next onResume makes
     * a new executor and restarts the camera.
     */
    public void stopCamera() {
        if (mCameraExecutor != null && !mCameraExecutor.isShutdown()) {
            mCameraExecutor.shutdown();
        }
    }

    /**
     * onSuccess receives each scan that passes the de-duplication and timing checks; this fragment
     * never calls onFailed.
     */
    public interface QRCodeInterface {
        void onSuccess(String content);

        void onFailed();
    }

}
