/*
 * Shows a map of nearby chat users and lets the user ask one of them for a private conversation.
 * onResume attaches the map callback and then either logs into the chat client or asks the server
 * for nearby users. Location arrives as EventBus events, which move the camera and repeat the
 * request, and the user list comes back as an event that redraws every marker. Opening a marker's
 * info window fills a details panel and sets currentUser, which the request button reads, and
 * closing the window clears it. onDestroyView removes the EventBus subscription and the chat
 * listeners.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdetix.chat.Common;
import com.ixdetix.chat.chatresponse.CreatePrivChannelRequest;
import com.ixdetix.chat.chatresponse.LoginRequest;
import com.ixdetix.chat.chatresponse.NearbyUsersRequest;
import com.ixdetix.chat.chatresponse.User;
import com.ixdetix.chat.client.Client;
import com.ixdetix.chat.events.OnNearbyUsersLoaded;
import com.ixdetix.chat.interfaces.OnCreateChannelListener;
import com.ixdetix.chat.interfaces.OnLoginListener;
import com.ixdetix.core.App;
import com.ixdetix.events.OnGetLocation;
import com.ixdetix.events.OnLocationFailure;
import com.ixdetix.events.OnLocationRequestStarted;
import com.ixdetix.structure.UserRegistrationType;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.utils.PermissionRequest;
import com.ixdetix.validation.UserAutoLogin;
import com.ixdetix.view.activity.BaseActivity;
import com.ixdetix.view.activity.MenuActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kwazir.angel.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@AndroidEntryPoint(BaseFragment.class)
public class MapFragment extends Hilt_MapFragment implements OnMapReadyCallback, OnLoginListener, OnCreateChannelListener {

	private MenuActivity activity;
	private GoogleMap map;
	private ImageButton myLocationButton;
	private LinearLayout basicUserInfoLayout;
	private Button privConversationRequestButton;
	/**
	 * Keyed by nickname and rebuilt on each response; if two users share a nickname both get
	 * markers, but the later user is stored, so either marker resolves to that user.
	 */
	private HashMap<String, User> nearbyUsers = new HashMap<>();
	/**
	 * Set while a marker's info window is open and cleared when it closes; while it is null the
	 * request button shows an alert instead of the dialog.
	 */
	private User currentUser;

	/**
	 * Sent unchanged as the radius in every nearby-users request.
	 */
	private static final int NEARBY_USERS_MAX_RADIUS = 1000000;
	
	public MapFragment() {}

	public MapFragment(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MenuActivity) getActivity();
		return inflater.inflate(R.layout.fragment_map, container, false);
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Paired with the unregister in onDestroyView; the Subscribe methods below only receive
		// events between these two calls.
		EventBus.getDefault().register(this);
		Client.setOnLoginListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PermissionRequest.LOCATION_REQUEST:
				// An empty grantResults means the request was cancelled; only the first
				// permission's result is checked.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)  
					App.getInstance().getGoogleLocationService().checkLocation(getContext());				
				break;
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Called back from getMapAsync in setMapFragment. The map is stored first so that later
		// location events can move the camera and draw markers. The host has to be a BaseActivity
		// for the GPS check cast.
		this.map = map;
		
		this.map.setInfoWindowAdapter(peopleWindowAdapter);
		this.map.setOnInfoWindowCloseListener(onInfoWindowCloseListener);
		
		((BaseActivity) getActivity()).verifyGpsPosition();	
	}
	
	@Override
	protected void appendActions() {

	}

	@Override
	public void disableActions() {	

	}

	@Override
	public void enableActions() {	

	}

	@Override
	protected void initializeUserInterface() {	
		myLocationButton = (ImageButton) getView().findViewById(R.id.nearby_my_location_button);
		basicUserInfoLayout = (LinearLayout) getView().findViewById(R.id.nearby_user_details_layout);
		privConversationRequestButton = (Button) getView().findViewById(R.id.nearby_priv_request_button);
		
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				// Removes every user marker before a new GPS check; they are redrawn when the next
				// nearby-users response arrives.
				if(map != null)
					map.clear();
				
				((BaseActivity) getActivity()).verifyGpsPosition();			
			}
		});
		
		privConversationRequestButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// currentUser comes from the last opened info window, so a marker has to be
				// selected first.
				if(currentUser != null)
					openCreatePrivDialog(currentUser);
				else
					showAlertDialog(getString(R.string.sorry), getString(R.string.chat_user_not_exist));
			}
		});	
	}

	@Override
	public void registerListeners() {	

	}

	@Override
	public void unregisterListeners() {
	
	}

	@Override
	protected void startThread() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so getMapAsync, onMapReady and the GPS check repeat each time.
		setMapFragment();
		
		// Without a chat user, login sends credentials, moves to sign-in or shows a connection
		// message; after a successful login, onLogin sends the request.
		if(App.getInstance().getChatUser() == null)
			login();
		else 
			sendUserLocationsRequest();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		EventBus.getDefault().unregister(this);
		// Clears the static Client listeners so callbacks no longer reach this fragment after its
		// view is gone.
		Client.setOnLoginListener(null);
		Client.setOnCreatePrivateChannelListener(null);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnLocationRequestStarted request) {
		showProgressDialog("Proszę czekać", "Pozyskiwanie GPS", true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnGetLocation onGetLocation) {
		if(onGetLocation.location != null) {
			// Stored app-wide so that later nearby-users requests and the failure handler can read
			// it.
			App.getInstance().setMyLocation(new LatLng(onGetLocation.location.getLatitude(), onGetLocation.location.getLongitude()));				
			moveCameraToMyLocation(App.getInstance().getMyLocation());
			
			// Without a chat user nothing is sent here; onLogin sends the request once login
			// succeeds.
			if(App.getInstance().getChatUser() != null)
				sendUserLocationsRequest();
			
			hideProgressDialog();
		} else 
			hideProgressDialog();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnLocationFailure locationFailure) {
		hideProgressDialog();
		
		// A failure after an earlier fix stays silent, because a stored location is still
		// available.
		if(App.getInstance().getMyLocation() == null)
			toast(R.string.nearby_location_failure);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnNearbyUsersLoaded nearbyUsersLoaded) {
		// A null list leaves the existing markers in place; an empty list clears them all in
		// addUsers.
		if(nearbyUsersLoaded.users != null)
			addUsers(nearbyUsersLoaded.users);
	}
	
	@Override
	public void onLogin(String result, String message) {		
		// Only Common.STATUS_OK is handled; any other result does nothing here.
		if(result.equals(Common.STATUS_OK)) {
			// Posted to the UI thread of the app's current activity, where the progress dialog is
			// hidden before the nearby-users request is sent.
			App.getInstance().getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					activity.hideProgressDialog();
					sendUserLocationsRequest();
				}
			});
		}
	}
	
	@Override
	public void onCreateChannel(String channelName) {	
		// Reached through the listener set in openCreatePrivDialog; the screen switches to the
		// chat view for that channel name.
		activity.setChatTalkFragment(channelName);		
		hideProgressDialog();
	}	
	
	// ------------------------------ MAP ------------------------------
	
	private void setMapFragment() {
		// Finds the nested map fragment by its layout id; onMapReady receives the map
		// asynchronously.
		SupportMapFragment supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		supportMapFragment.getMapAsync(this);
	}
	
	private void moveCameraToMyLocation(LatLng location) {
		// Zoom 16 is a close, street-level view.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
	}
		
	private void sendUserLocationsRequest() {
		if(App.getInstance().getChatUser() != null) {
			// Sends the chat token, the fixed radius and the stored location as a single JSON
			// message.
			String data = App.getInstance().getGsonInstance().toJson(new NearbyUsersRequest(Common.NEARBY_USERS, App.getInstance().getChatUser().token, NEARBY_USERS_MAX_RADIUS, App.getInstance().getMyLocation()), NearbyUsersRequest.class);			
			Client.send(data);
		}
	}
	
	private void login() {
		// All three must hold: an App instance, no chat user yet and a known registration type.
		// Otherwise an offline toast appears only when the app is not logged in.
		if(App.getInstance() != null && App.getInstance().getChatUser() == null && App.getInstance().getUserRegistrationType() != null) {
			
			if(NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
				// Drops any existing connection before a new login attempt.
				Client.close();
	
				if(App.getInstance().getUserRegistrationType().equals(UserRegistrationType.Registered)) {
					if(getView() != null) {
						// Posted to the view's queue so the send runs on the UI thread; if there
						// is no view, nothing is sent.
						getView().post(new Runnable() {
							
							@Override
							public void run() {
								// Blank credentials send nothing; for example, a stored name of
								// three spaces trims to empty.
								if(App.getInstance().getAppUser() != null && UserAutoLogin.getUserName() != null && !UserAutoLogin.getUserName().trim().isEmpty() && UserAutoLogin.getUserPassword() != null && !UserAutoLogin.getUserPassword().trim().isEmpty()) {
									String data = App.getInstance().getGsonInstance().toJson(new LoginRequest(Common.LOGIN, UserAutoLogin.getUserName(), UserAutoLogin.getUserPassword(), "1.13.0", App.getCurrentMedal().getValue()), LoginRequest.class);					
									Client.send(data);
								}
							}
						});
					}
				} else {
					((MenuActivity) App.getInstance().getActivity()).setSignInFragment();
				}
			} else {
				Client.showInternetLostConnectionSnackbar();
			}			
		} else { 
			if(!App.getInstance().isLogged()) {
				showOfflineToast();
			}
		}
	}	
	
	private void addUsers(List<User> users) {
		// Each response replaces the user map and the markers of earlier responses.
		nearbyUsers.clear();
		map.clear();
		
		for (int i = 0; i < users.size(); i++) {
			User user = users.get(i);
			
			// Users without coordinates, or with exactly 0.0 for either one, are skipped; for
			// example lat 52.2 with lon 0.0 gets no marker and no map entry.
			if(user.custom_data != null && user.custom_data.lon != 0.0 && user.custom_data.lat != 0.0) {
				addMarker(new LatLng(user.custom_data.lat, user.custom_data.lon), user.nickname);		
				nearbyUsers.put(user.nickname, user);
			}
		}
	}
	
	private void addMarker(LatLng position, String userName) {
		// The nickname becomes the marker title, and the info window adapter uses that title to
		// look the user up again.
		map.addMarker(new MarkerOptions()
			.position(position)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_people_marker)).title(userName));
	}
	
	protected void openCreatePrivDialog(User user) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.ChatAlertDialog));
	    builder.setMessage(getString(R.string.chat_send_priv_ivitation))
	           .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {
	            	   if(NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
	            		   // When there is no user id, the tap closes the dialog and sends
	            		   // nothing.
	            		   if(activity != null && user.id != null) {
	            			   // Registered just before sending so that onCreateChannel receives
	            			   // the reply; onDestroyView removes it.
	            			   Client.setOnCreatePrivateChannelListener(MapFragment.this);
	            			   showProgressDialog(getString(R.string.chat_priv_talk), getString(R.string.chat_priv_chat_creating), true);	
	            			   String data = App.getInstance().getGsonInstance().toJson(new CreatePrivChannelRequest(Common.CREATEPRIV, App.getInstance().getChatUser().token, user.id), CreatePrivChannelRequest.class);
	            			   Client.send(data);
	            		   }
	            	   } else {
	            		   showOfflineToast();
	            	   }
	               }
	           })
	           .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int whichButton) {					
	            	   
	               }
	           });
	    
	    AlertDialog dialog = builder.create();
	    dialog.show();	    
			// getButton only returns the buttons once show has created the dialog, so the colours
			// are set afterwards.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.app_blue));
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.app_blue));
	}
	
	private GoogleMap.InfoWindowAdapter peopleWindowAdapter = new GoogleMap.InfoWindowAdapter() {
		
		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null here makes the map fall back to getInfoContents inside its default
			// frame.
			return null;
		}
		
		@Override
		public View getInfoContents(Marker marker) {					
			// Used for its side effects: the panel under the map shows the title and currentUser
			// is resolved from it, and a title not in nearbyUsers leaves it null. Returning null
			// keeps the default contents.
			basicUserInfoLayout.setVisibility(View.VISIBLE);
			TextView userNameTextView = (TextView) getView().findViewById(R.id.nearby_user_name_textview);			
			userNameTextView.setText(marker.getTitle());
			currentUser = nearbyUsers.get(marker.getTitle());
		
			return null;
		}
	};
	
	GoogleMap.OnInfoWindowCloseListener onInfoWindowCloseListener = new GoogleMap.OnInfoWindowCloseListener() {
		
		@Override
		public void onInfoWindowClose(Marker marker) {
			// Undoes getInfoContents so that a stale user cannot be requested after the window
			// closes.
			basicUserInfoLayout.setVisibility(View.GONE);	
			currentUser = null;
		}
	};	
}
