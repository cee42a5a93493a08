/*
 * Handles the chat sign-in and sign-up screen. The typed name is checked locally, paired with a
 * password read from the GOOGLE_DRIVE_ID preference, and sent through Client as a JSON login or
 * register request. Replies come back through onLogin and OnSignUp, which reach this fragment only
 * while registerListeners is in effect. A successful login saves the credentials for auto-login,
 * restarts services and opens the chat. Failures are mapped to string resources and shown as
 * alerts. If a chat user already exists when the view is created, the screen backs out at once.
 */
package com.ixdetix.view.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.LoginRequest;
import com.ixdetix.chat.chatresponse.LoginResponse;
import com.ixdetix.chat.chatresponse.RegisterRequest;
import com.ixdetix.chat.client.Client;
import com.ixdetix.chat.interfaces.OnLoginListener;
import com.ixdetix.core.App;
import com.ixdetix.structure.User;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.validation.Field;
import com.ixdetix.validation.IValidation;
import com.ixdetix.validation.LoginForm;
import com.ixdetix.validation.NotNullValidation;
import com.ixdetix.validation.UserAutoLogin;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.custom.edittext.LatoRegularEditText;
import com.ixdetix.view.interfaces.OnSignUpListener;
import com.kwazir.angel.R;

import java.util.ArrayList;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseFragment.class)
public class SignInFragment extends Hilt_SignInFragment implements OnLoginListener, OnSignUpListener {
    /**
     * Preference key whose stored value is used as the user's password for both login and
     * registration.
     */
    public static final String GOOGLE_DRIVE_ID = "google_drive_id";
    private LoginForm                loginForm;
    private Field                    nameField;
    private LatoRegularEditText      nameEditText;
    private Button                   continueButton;
    private Button                   signInButton;
    private Button                   signUpButton;
    private TextView                 withoutNameTextView;
    private ImageButton              infoButton;
    private MenuActivity             activity;
    
    public SignInFragment() {}
    
    public SignInFragment(MenuActivity activity)
    {
    	this.activity = activity;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        activity = (MenuActivity) getActivity();
        // An existing chat user means sign-in is already done, so the host is sent back. The view
        // is still inflated and returned afterwards.
        if (App.getInstance().getChatUser() != null) {
            App.getInstance().getActivity().onBackPressed();
        }

		return inflater.inflate(R.layout.fragment_sign_in, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle b)
	{
		super.onActivityCreated(b);
		// The Field captures nameEditText as it is at this moment, so initializeUserInterface must
		// have bound it before this call.
		appendSignInValidators();
	}
	
	private void appendSignInValidators()
	{
		// A single not-null rule. loginForm.validation() returns message resource ids and an empty
		// list when the name passes.
		ArrayList<IValidation> notNullValidators = new ArrayList<IValidation>();
		notNullValidators.add(new NotNullValidation());
		
		loginForm = new LoginForm();
		nameField = new Field(LoginForm.NAME, nameEditText, notNullValidators);
		loginForm.add(nameField);
	}
	
	@Override
	protected void appendActions()
	{
		// signInButton runs login() and signUpButton runs signup().
		signInButton.setOnClickListener(continueRegisteredClick);
		withoutNameTextView.setOnClickListener(withoutNameClick);
        signUpButton.setOnClickListener(signUpClick);
        infoButton.setOnClickListener(infoClick);
	}
	
	@Override
	public void registerListeners()
	{
        // Client holds one static listener of each kind. Clearing them in unregisterListeners
        // stops replies from reaching this fragment after it stops listening.
        Client.setOnSignInAppListener(this);
        Client.setOnSignUpListener(this);
	}
	
	@Override
	public void unregisterListeners()
	{
		Client.setOnSignInAppListener(null);
        Client.setOnSignUpListener(null);
	}
	
	@Override
	protected void initializeUserInterface()
	{
		nameEditText = (LatoRegularEditText) getView().findViewById(R.id.nameEditText);
		continueButton = (Button) getView().findViewById(R.id.continueButton);
        signInButton = (Button) getView().findViewById(R.id.continueRegisteredButton);
        infoButton = (ImageButton) getView().findViewById(R.id.sign_in_info_button);
        // The field and id names cross over here: signUpButton is the view with id signInButton,
        // and signInButton is the one with id continueRegisteredButton.
        signUpButton = (Button) getView().findViewById(R.id.signInButton);
		withoutNameTextView = (TextView) getView().findViewById(R.id.signInTextView);
		progressBar = (ProgressBar) getView().findViewById(R.id.sign_in_progress_bar);
		withoutNameTextView.setVisibility(View.GONE);
	}
	
    @Override
    protected void startThread() {

    }

    @Override
    public void enableActions() {

    }

    @Override
    public void disableActions() {

    }

    public void setUser(User user)
	{
		activity.setUser(user);
	}
	
	/**
	 * Builds a fresh User on every call from the trimmed name. When the preference exists, it also
	 * sets the password and stores the user on App as a side effect, so each call repeats that
	 * store.
	 */
	private User getUser()
	{
		User user              = new User();
		user.name              = nameEditText.getText().toString().trim();
        if (App.Preferences.isPreference(GOOGLE_DRIVE_ID)) {
            user.password = App.Preferences.getPreference(GOOGLE_DRIVE_ID);
            App.getInstance().setUser(user);
        }
		
		return user;
	}
	
    private void continueAction()
    {
    	// Only the first failing message is shown, passed to Toast as a resource id.
    	ArrayList<Integer> validation = loginForm.validation();
    	
		if(validation.size() == 0){
			User newUser              = getUser();
			// Name and password are saved before restartServices, so they are already in place
			// when the services start again.
			UserAutoLogin.setUserName(newUser.name);
			UserAutoLogin.setUserPassword(newUser.password);
			
			App.getInstance().restartServices();
			
			activity.setChatFragment();
		}else{
			Toast.makeText(activity, validation.get(0), Toast.LENGTH_LONG).show();
		}
    }
    
    private void login(){
        // Any status other than NOT_CONNECTED counts as online. The client is closed before a new
        // request is sent.
        if(!NetworkUtil.getConnectivityStatus(getActivity()).equals(NetworkStatus.NOT_CONNECTED)){
        	Client.close();
            String userName = getUser().name;
			
			if(validateUserNameOrPassword(userName)){
				showProgressBar();

				// Each getUser() call rebuilds the User, so name and password are read at send
				// time.
				String request = App.getInstance().getGsonInstance().toJson(new LoginRequest(Common.LOGIN_APP, getUser().name, getUser().password), LoginRequest.class);
                Client.send(request);

                // && binds tighter than ||, so this reads as "empty or null password". In that
                // case the welcome screen is shown right after sending, without waiting for
                // onLogin.
                if (getUser().password != null && getUser().password.length() == 0||getUser().password == null)
                {
                    ((MenuActivity)App.getInstance().getActivity()).setWelcomeFragment();
                }
			}else{
				Toast.makeText(activity, getString(R.string.name_is_invalid), Toast.LENGTH_SHORT).show();
			}
        }else{
        	showOfflineToast();
        }
    }

    private void signup(){
        if(!NetworkUtil.getConnectivityStatus(getActivity()).equals(NetworkStatus.NOT_CONNECTED)){
        	// Unlike login(), the name comes straight from the field and a request is sent only
        	// when the GOOGLE_DRIVE_ID preference exists; without it the user gets a toast and
        	// nothing is sent.
        	String userName = nameEditText.getText().toString().trim();
			
			if(validateUserNameOrPassword(userName)){
				User user              = new User();
				user.name              = userName;

                if (App.Preferences.isPreference(GOOGLE_DRIVE_ID)) {
                    user.password = App.Preferences.getPreference(GOOGLE_DRIVE_ID);
                    App.getInstance().setUser(user);
                    String request = App.getInstance().getGsonInstance().toJson(new RegisterRequest(Common.REGISTER, user.name, user.password));
                    Client.send(request);
                } else {
                    Toast.makeText(getActivity(), "no google drive id", Toast.LENGTH_SHORT).show();
                }
			}else{
				Toast.makeText(getActivity(), getString(R.string.name_is_invalid), Toast.LENGTH_SHORT).show();
			}
        }else{
        	showOfflineToast();
        }
    }

    @Override
	public void onLogin(final String status, final String loginMessage) {
		// The reply is handled on the UI thread through App's current activity, because it touches
		// views, toasts and navigation.
		App.getInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (status.equals(Common.STATUS_OK)) {
					activity.hideKeyboard();
					hideProgressBar();
					continueAction();
				}
				else {
					String messageToResource = loginMessage;
					// Three server codes map to names with a login_ prefix; for example
					// "access_denied" looks up login_access_denied. Any other message is looked up
					// by its own name, and a lookup result of 0 falls back to unknown_error.
					if(loginMessage.equals("nickname_unavailable")||loginMessage.equals("access_denied")||loginMessage.equals("user_not_exist")){
						messageToResource = "login_" + loginMessage;
					}

					int resourceId = getResources().getIdentifier(messageToResource, "string", activity.getPackageName());
					if(activity != null){
						activity.alert(getString(resourceId != 0 ? resourceId : R.string.unknown_error));
					}
					hideProgressBar();
				}

			}
		});
	}

	@Override
	public void OnSignUp(LoginResponse response, final String loginMessage) {
		// A successful sign-up only hides the keyboard and shows a toast; it does not log in or
		// navigate.
		if(response.status.equals(Common.STATUS_OK)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.hideKeyboard();
					Toast.makeText(activity,getString(R.string.chat_new_user_registerd),Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			// On failure, the keyboard call and the resource lookup run on the calling thread, and
			// only the alert is posted to the UI thread.
			activity.hideKeyboard();

			String messageToResource = loginMessage;
			if(loginMessage.equals("nickname_unavailable")||loginMessage.equals("access_denied")||loginMessage.equals("user_not_exist")){
				messageToResource = "login_" + loginMessage;
			}
			// final so the Runnable below can capture it.
			final int resourceId = getResources().getIdentifier(messageToResource, "string", activity.getPackageName());

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(activity != null){
						activity.alert(getString(resourceId != 0 ? resourceId : R.string.unknown_error));
					}
				}
			});
		}
	}

    private View.OnClickListener infoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null){
                activity.alert(getString(R.string.register_info));
            }
        }
    };
	
	private View.OnClickListener continueRegisteredClick = new View.OnClickListener()
	{
        @Override
        public void onClick(View v)
        {
            login();
        }
    };
    
    private View.OnClickListener withoutNameClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only clears the stored auto-login name; there is no navigation or request.
            UserAutoLogin.setUserName("");
        }
    };

    private View.OnClickListener signUpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            signup();
        }
    };

	private TextView.OnEditorActionListener nameActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the GO action is consumed, by hiding the keyboard. Any other action returns
			// false, so default editor handling still runs.
			boolean handled = false;

			if (actionId == EditorInfo.IME_ACTION_GO) {
				hideSoftKeyoard();
				handled = true;
			}

			return handled;
		}

	};

}
