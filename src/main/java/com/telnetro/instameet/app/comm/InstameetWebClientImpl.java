/*
 * Builds and sends the app's requests to the meeting service's web pages and JSON API, and turns
 * the replies into listener callbacks. One shared instance holds a Volley request queue, endpoint
 * URLs derived from two base URLs, and the device's Android ID, which every request carries as
 * "uid". Each public request method builds either a String parameter map or a JSON body, then
 * attaches a pair of success and error listener objects. It turns off caching, queues the request
 * and returns a WebRequestCanceller, or null when building the JSON body throws. The static
 * handle…Response methods parse a reply and call the caller's listener; SocialRegisterListener,
 * for one, delegates to them.
 */
package com.telnetro.instameet.app.comm;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.telnetro.collections.CompatMaps;
import com.telnetro.instameet.app.InstameetActivity;
import com.telnetro.instameet.app.ListEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Client class.
 * The Android ID of the device is used as the UID for all the communication.
 * The Device Token is optional and only sent when available.
 */
public final class InstameetWebClientImpl implements MeetingRequests {
	
	private static final String LOG_TAG = "InstameetWebClientImpl";
	/**
	 * Sent as the "app" value by login, both registration calls and updateUser.
	 */
	private static final String APP_NAME =  "eventplanner";
	
	/**
	 * Shared parser for meeting dates in server replies. parseMeetingDates changes its time zone
	 * before each entry, so its zone at any moment is whatever the last parsed entry set.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
	
	/**
	 * Created once in the constructor and used by every request method. The class keeps no other
	 * reference to queued requests besides the WebRequestCanceller it returns.
	 */
	private final com.android.volley.RequestQueue	requestQueue;
	
	/**
	 * Base for the JSON API endpoints under /user and /meeting.
	 */
	private final String	apiBaseUrl;
	/**
	 * Base for the registration, login and password-forgotten pages, which receive a String map
	 * through JsonRequest instead of a JSONObject body.
	 */
	private final String	webBaseUrl;
	
	private final String	registerUrl;
	private final String	socialRegisterUrl;
	private final String	loginUrl;
	
	private final String	passwordForgottenUrl;
	private final String	instameetUsersUrl;
	private final String	instantiateMeetingUrl;
	private final String	recommendationsUrl;
	private final String	createMeetingUrl;
	private final String	userSlotsUrl;
	private final String 	joinMeetingUrl;
	private final String	declineMeetingUrl;
	
	private final String	attachedAccountsUrl;
	private final String	setAttachedAccountsUrl;
	private final String	updateUserDataUrl;
	
	/**
	 * Android ID read once at construction. It is sent as "uid" on every request, and also as
	 * "udid" on login and both registrations.
	 */
	private final String	deviceId;
	
	/**
	 * Singleton slot, filled by the first getInstance call.
	 */
	private static InstameetWebClientImpl	instance;

	/**
	 * Builds each endpoint URL by appending a fixed path that already starts with "/", so the
	 * bases are expected without a trailing slash. For example, an apiBaseUrl ending in /api gives
	 * /api/meeting/join for joinMeetingUrl.
	 */
	private InstameetWebClientImpl(String apiBaseUrl, String webBaseUrl, Context context) {
		requestQueue	= com.android.volley.toolbox.Volley.newRequestQueue(context);
		
		this.apiBaseUrl = apiBaseUrl;
		this.webBaseUrl	= webBaseUrl;
		
		registerUrl			= this.webBaseUrl+"/register.php";
		socialRegisterUrl	= this.webBaseUrl+"/social_registration.php";
		loginUrl			= this.webBaseUrl+"/login.php";
		
		passwordForgottenUrl	= this.webBaseUrl+"/password-forgotten";
		
		updateUserDataUrl	= this.apiBaseUrl+"/user/updateuserdata";
		createMeetingUrl	= this.apiBaseUrl+"/meeting/create";
		instantiateMeetingUrl	= this.apiBaseUrl+"/meeting/instantiate";
		recommendationsUrl	= this.apiBaseUrl+"/meeting/recommendations";
		joinMeetingUrl		= this.apiBaseUrl+"/meeting/join";
		declineMeetingUrl	= this.apiBaseUrl+"/meeting/decline";
		instameetUsersUrl	= this.apiBaseUrl+"/user/getinstameetusers";
		userSlotsUrl		= this.apiBaseUrl+"/meeting/userslots";
		
		attachedAccountsUrl		= this.apiBaseUrl+"/user/getAttachedAccounts";
		setAttachedAccountsUrl	= this.apiBaseUrl+"/user/setAttachedAccounts";
		
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	/**
	 * Returns the existing instance whenever one exists, so only the first call's URLs and context
	 * take effect and later arguments are ignored.
	 */
	public static InstameetWebClientImpl getInstance(String apiBaseUrl, String webBaseUrl, Context context) {
		if (instance == null) {
			instance = new InstameetWebClientImpl(apiBaseUrl, webBaseUrl, context);
		}
		return instance;
	}
	/**
	 * Forward the user's previously inserted email address to the
	 * password-forgotten page of the web server
	 * @see com.telnetro.instameet.app.comm.MeetingRequests#requestPasswordReset(String, PasswordResetListener)
	 */
	@Override
	public Cancelable requestPasswordReset(final String email, final PasswordResetListener listener) {
		// Only uid and email are sent. PasswordForgottenListener then decides between onSuccess
		// and the error path.
		final Map<String, String> params = CompatMaps.newMap();
		params.put("uid", deviceId);
		params.put("email", email);
		final com.android.volley.Request request = new JsonRequest(
			passwordForgottenUrl,
			params,
			new PasswordForgottenListener(this, listener),
			new PasswordForgottenErrorListener(this, listener)
		);
		// With caching off, Volley sends every call to the server rather than answering from a
		// stored earlier reply. Every request in this class does the same.
		request.setShouldCache(false);
		requestQueue.add(request);
		// Wrapping this request in WebRequestCanceller gives the caller a Cancelable tied to this
		// one request.
		return new WebRequestCanceller(request);
	}
	
	
	/**
	 * Login a user to the service. The listener receives the name from the response
	 * @see com.telnetro.instameet.app.comm.MeetingRequests#login(String, String, StringListener)
	 */
	@Override
	public Cancelable login(String email, String password, final StringListener listener) {
		// The device ID is sent twice, as "uid" and "udid", and platform is fixed to "android".
		// handleLoginResponse shows the expected reply shape, with the name read from data.name.
		Map<String, String> params = CompatMaps.newMap();
		params.put("uid", 		deviceId);
		params.put("email", 	email);
		params.put("password",	password);
		params.put("app",		APP_NAME);
		params.put("udid", 		deviceId);
		params.put("platform",	"android");
		com.android.volley.Request req = new JsonRequest(
			loginUrl,
			params,
			new StringResponseListener(this, listener),
			new StringErrorListener(this, listener)
		);
		req.setShouldCache(false);
		requestQueue.add(req);
		return new WebRequestCanceller(req);
	}

	/**
	 * Copies the emails into a JSON array in iteration order. An empty collection gives an empty
	 * array, and duplicates are kept.
	 */
	private static JSONArray emailsToJsonArray(final Collection<String> emails) {
		JSONArray emailsArray = new JSONArray();
		for (String email : emails) {
			emailsArray.put(email);
		}
		return emailsArray;
	}
	@Override
	public Cancelable findInstameetUsers(final Collection<String> emails, final SetListener listener) {
		// Stays null if building the body throws, so callers must accept a null Cancelable after
		// onError has already fired. The other JSON-body methods follow the same pattern.
		Cancelable cc = null;
		JSONObject jReq = new JSONObject();

		try {
			jReq.put("uid", deviceId);

			JSONObject data = new JSONObject();
			// A fresh random UUID on each call, so a repeated call carries a different requestId.
			data.put("requestId", UUID.randomUUID());
			data.put("emails", emailsToJsonArray(emails));

			jReq.put("data", data);

			// UsersRequest also receives this client. SetResponseListener turns the reply into a
			// String set, and transport errors go to ErrorDispatchListener, which gets only the
			// caller's listener.
			com.android.volley.Request request = new UsersRequest(
				this,
				instameetUsersUrl,
				jReq,
				new SetResponseListener(this, listener),
				new ErrorDispatchListener(listener)
			);

			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);

		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			// Reported with code -1, the same code the shown Volley error listeners use, so the
			// code alone does not tell a local JSON failure from a network failure.
			listener.onError(-1, e.getMessage());
		}

		return cc;
	}
	/*
	 * Creates the meeting from the builder and posts it together with
	 * its invitees and the selected calendar blocks.
	 */
	@Override
	public Cancelable createMeeting(
		final String					key,
		final List<InstameetActivity.CalendarBlock>	selectedBlocks,
		final InstameetActivity.Meeting.Builder	meetingBuilder, 
		final CreateMeetingCallback			listener
	) {
		// The Meeting is assembled from the builder's fields, the key and the selected blocks
		// before anything is sent. The builder is reset two statements later, and the request body
		// is built from this copy.
		final InstameetActivity.Meeting meeting = new InstameetActivity.Meeting(
			meetingBuilder.invitees,
			meetingBuilder.title,
			meetingBuilder.location,
			meetingBuilder.description,
			meetingBuilder.durationMinutes,
			meetingBuilder.timeframe,
			meetingBuilder.startYear,
			meetingBuilder.startMonth,
			meetingBuilder.startDay,
			meetingBuilder.untilYear,
			meetingBuilder.untilMonth,
			meetingBuilder.untilDay,
			meetingBuilder.organizerName,
			meetingBuilder.organizerEmail,
			meetingBuilder.organizerId,
			key,
			selectedBlocks
		);
		// The builder's callback hears of the meeting right away, before the request is queued and
		// even if building the JSON later fails.
		meetingBuilder.callback.onMeetingSelected(meeting);
		
		// Resets the builder to its stored defaults. From here on, only the local meeting is read.
		meetingBuilder.reset(meetingBuilder.defaults);
		
		JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			JSONObject data = new JSONObject();
			
			JSONArray invitees = new JSONArray();
			
			// Invitees are read back from the meeting, not from the just-reset builder. Each one
			// becomes a {name, email} object.
			final int attendeesNum = meeting.getInviteeCount();
			for (int i=0; i<attendeesNum; i++) {
				Invitee invitee = meeting.getInvitee(i);
				
				JSONObject attendee = new JSONObject();
				Log.v("WebClientImpl", "createMeetingWeb. Invitee email: "+ invitee.email);
				
				attendee.put("name", invitee.name);
				attendee.put("email", invitee.email);
				
				invitees.put(attendee);
			}
			// Each selected block becomes {date, duration}. For example, a block from 09:00 to
			// 10:30 UTC gives a date string ending "09:00" and a duration of 90.
			final int calBlocksNum = selectedBlocks.size();
			JSONArray calendarData = new JSONArray();
			
			// A local formatter pinned to UTC is used here instead of the shared DATE_FORMAT,
			// whose zone parseMeetingDates changes per entry. The body labels these times "GMT".
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("utc"));
			
			// One Date object is reused for every block by resetting it with setTime.
			Date cDate = new Date();
			
			for (int i=0; i<calBlocksNum; i++) {
				InstameetActivity.CalendarBlock block = selectedBlocks.get(i);
				
				long startTime = block.start;
				// duration in minutes
				int duration = (int) ((block.end - startTime) / 60000L);
				
				cDate.setTime(startTime);
				String dataStr = format.format(cDate);
				
				JSONObject calendarSelectedElement = new JSONObject();
				calendarSelectedElement.put("date", dataStr);
				calendarSelectedElement.put("duration", duration);
				
				calendarData.put(calendarSelectedElement);
			}
			data.put("invitees", invitees);
			data.put("calendardata", calendarData);
			data.put("title", meeting.title);
			data.put("location", meeting.location);
			// The meeting's own duration, separate from each block's duration in calendardata.
			data.put("duration", meeting.durationMinutes);
			data.put("description", meeting.description);
			// day/month/year, the stored month is zero-based
			data.put("periodFrom", meeting.startDay +"/"+ (meeting.startMonth+1) +"/"+ meeting.startYear);
			// Same day/month/year shape as periodFrom. Example: untilDay 5, untilMonth 0 gives "5/1/"
			// followed by the year.
			data.put("periodTo", meeting.untilDay +"/"+ (meeting.untilMonth+1) +"/"+ meeting.untilYear);
			// A fixed label matching the UTC formatting of the calendar dates, whatever zone the
			// device is in. By contrast, fetchMeeting sends the device's zone ID.
			data.put("timezone", "GMT");
			data.put("type", meeting.timeframe.getKey());
			
			data.put("requestId", UUID.randomUUID());
			
			jReq.put("data", data);
			
			// Volley's JsonObjectRequest posts jReq as the body because it is non-null. Success
			// and failure both report to the same CreateMeetingCallback.
			com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(
				createMeetingUrl,
				jReq,
				new UsersResponseListener (this, listener),
				new UsersErrorListener(this, listener)
			);
			
			request.setShouldCache(false);
			requestQueue.add(request);
			return new WebRequestCanceller(request);
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
			// A body-building failure returns null after onError, as the other JSON-body methods
			// do.
			return null;
		}
	}
	
	@Override
	public Cancelable requestUserSlots(
		final String					key,
		final String					email,
		final String					afterDate,
		final CalendarBlockListener		listener
	) {
		Cancelable cc = null;
		JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			JSONObject data = new JSONObject();
			data.put("requestId", UUID.randomUUID());
			data.put("key", key);
			data.put("email", email);
			// The "day" key is present only when afterDate is non-null. The string is forwarded
			// unchanged, with no parsing or formatting here.
			if (afterDate != null) {
				data.put("day", afterDate);
			}
			
			jReq.put("data", data);
			
			com.android.volley.Request	request = new com.android.volley.toolbox.JsonObjectRequest(
				userSlotsUrl,
				jReq,
				new CalendarResponseListener(this, listener),
				new UserSlotsErrorListener(this, listener)
			);
			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);
			
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
		}
		return cc;
	}

	/**
	 * Builds the "data" object for a join, with status true; declineMeeting sends false for the
	 * same key. newUserEmail is sent as "email" and existingUserEmail as "inviteEmail". Each
	 * TimeSlot is sent in list order with its startLabel text unchanged as "date", plus its
	 * durationMinutes and title. An empty list gives an empty calendardata array.
	 */
	private static JSONObject buildJoinRequest(final String key, final String newUserEmail, final String existingUserEmail, final List<TimeSlot> all) throws JSONException {
		final JSONObject req = new JSONObject();
		
		req.put("requestId", 	UUID.randomUUID());
		req.put("status",		true);
		req.put("key", 			key);
		req.put("email", 		newUserEmail);
		req.put("inviteEmail",	existingUserEmail);
		req.put("timezone", 	"GMT");
		
		final JSONArray	arr = new JSONArray();
		final int size = all.size();
		for (int i=0; i<size; i++) {
			final TimeSlot slot = all.get(i);
			final JSONObject obj = new JSONObject();
			
			obj.put("date", 		slot.startLabel);
			obj.put("duration", 	slot.durationMinutes);
			obj.put("title", 		slot.title);
			arr.put(obj);
		}
		req.put("calendardata", arr);
		
		return req;
	}
	
	@Override
	public Cancelable joinMeeting(
		final String 			key,
		final String 			myEmail,
		final String 			invitedEmail,
		final List<TimeSlot> 	selected,
		final ReadyListener	listener
	) {
		Cancelable cc = null;
		JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			// A JSONException thrown inside buildJoinRequest lands in the catch below, just like
			// one thrown here.
			jReq.put("data", buildJoinRequest(key, myEmail, invitedEmail, selected));
			
			com.android.volley.Request	request = new com.android.volley.toolbox.JsonObjectRequest(
				joinMeetingUrl,
				jReq,
				new JoinMeetingListener(this, listener),
				new JoinMeetingErrorListener(this, listener)
			);
			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
		}
		return cc;
	}
	
	@Override
	public Cancelable declineMeeting(final String key, final EmptyResultListener listener) {
		// Unlike the other JSON requests here, decline sends no requestId, only status false and
		// the key.
		Cancelable cc = null;
		JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			JSONObject data = new JSONObject();
			data.put("status", false);
			data.put("key", key);
			
			jReq.put("data", data);
			
			com.android.volley.Request	request = new com.android.volley.toolbox.JsonObjectRequest(
				declineMeetingUrl,
				jReq,
				new DeclineMeetingListener(this, listener),
				new DeclineMeetingErrorListener(this, listener)
			);
			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
		}
		return cc;
	}
	
	@Override
	public Cancelable registerSocialUser(final String name, final String email, final String deviceToken, final String serviceName, final String serviceHandle, final SocialRegistrationListener listener) {
		Cancelable cc = null;
		// The requestId is converted to a string because the parameter map holds only strings,
		// whereas the JSON-body methods put the UUID object itself.
		final String reqId = UUID.randomUUID().toString();

		final Map<String, String> params = CompatMaps.newMap();
		params.put("uid",	 					deviceId);
		params.put("requestId", 				reqId);
		params.put("name", 					 	name);
		params.put("email", 					email);
		params.put("udid", 					 	deviceId);
		params.put("platform", 				  	"android");
		params.put("app",						APP_NAME);
		params.put("serviceName",				serviceName);
		params.put("serviceHandle",				serviceHandle);
		
		// deviceToken is optional: the key is left out entirely when it is null.
		if (deviceToken != null) {
			params.put("deviceToken", 			deviceToken);
		}
		com.android.volley.Request req = new JsonRequest(
			socialRegisterUrl,
			params,
			new SocialRegisterListener(this, listener),
			new SocialRegisterErrorListener(this, listener)
		);
		req.setShouldCache(false);
		requestQueue.add(req);
		cc = new WebRequestCanceller(req);
		return cc;
	}
	
	@Override
	public Cancelable registerUser(final String name, final String email, final String password, final String deviceToken, final VoidListener listener) {
		// Same parameters as registerSocialUser, plus a password and without the service fields.
		final String reqId = UUID.randomUUID().toString();

		final Map<String, String> params = CompatMaps.newMap();
		params.put("uid",	 					deviceId);
		params.put("requestId", 				reqId);
		params.put("name", 					 	name);
		params.put("email", 					email);
		params.put("password", 			 		password);
		params.put("udid", 					 	deviceId);
		params.put("platform", 				  	"android");
		params.put("app",						APP_NAME);
		
		if (deviceToken != null) {
			params.put("deviceToken", 			deviceToken);
		}
		
		com.android.volley.Request req	= new JsonRequest(
			registerUrl,
			params,
			new RegisterResponseListener(this, listener),
			new RegisterErrorListener(this, listener)
		);
		req.setShouldCache(false);
		requestQueue.add(req);
		return new WebRequestCanceller(req);
	}
	/**
	 * Requests the accounts attached to the given email address
	 * @see com.telnetro.instameet.app.comm.MeetingRequests#loadAttachedAccounts(String, ListListener)
	 */
	@Override
	public Cancelable loadAttachedAccounts(
		final String 					email, 
		final ListListener	listener
	) {
		// The email is also handed to ListResponseListener, so the response handler gets it
		// alongside the response.
		Cancelable cc = null;
		JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			JSONObject data = new JSONObject();
			data.put("requestId", UUID.randomUUID());
			data.put("email", email);
			
			jReq.put("data", data);
			
			
			
			com.android.volley.Request	request = new com.android.volley.toolbox.JsonObjectRequest(
				attachedAccountsUrl,
				jReq,
				new ListResponseListener(this, email, listener),
				new ListErrorListener(this, listener)
			);
			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);
			
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
		}
		return cc;
	}
	
	/**
	 * Maps each Attendee to {value: name, type: "email", validation: attending}, in list order. If
	 * a put throws, the exception is logged and the array built so far is returned, so the request
	 * still goes out with fewer accounts.
	 */
	private static JSONArray accountsToJsonArray(final List<Attendee> accounts) {
		JSONArray jArray = new JSONArray();
		try {
			final int size = accounts.size();
			for (int i=0; i<size; i++) {
				
				JSONObject thisAccount = new JSONObject();
				Attendee instameetAccountElement = accounts.get(i);
				
				thisAccount.put("value", instameetAccountElement.name);
				thisAccount.put("type", "email");
				thisAccount.put("validation", instameetAccountElement.attending);
				
				jArray.put(thisAccount);
			}
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
		}
		return jArray;
	}
	/**
	 * Service to post attached accounts.
	 * @see com.telnetro.instameet.app.comm.MeetingRequests#attachEmails(String, java.util.List, ItemListListener)
	 */
	@Override
	public Cancelable attachEmails(final String email, final List<Attendee> selectedAccounts, final ItemListListener listener) {
		Cancelable cc = null;
		JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			JSONObject data = new JSONObject();
			data.put("requestId", UUID.randomUUID());
			data.put("accounts", accountsToJsonArray(selectedAccounts));
			
			jReq.put("data", data);
			
			com.android.volley.Request	request = new com.android.volley.toolbox.JsonObjectRequest(
				setAttachedAccountsUrl,
				jReq,
				new ItemListResponseListener(this, listener),
				new ItemListErrorListener(this, listener)
			);
			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);
			
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
		}
		return cc;
	}

	@Override
	public Cancelable updateUser(final String name, final String oldEmail, final String email, final String password, final String deviceToken, final UpdateListener listener) {
		Cancelable cc = null;
		final JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			JSONObject data = new JSONObject();
			data.put("requestId", UUID.randomUUID());
			data.put("displayName", name);
			// oldEmail is sent as "email" and the new address as "newEmail".
			data.put("email", oldEmail);
			data.put("newEmail", email);
			data.put("password", password);
			// location is always sent as an empty string.
			data.put("location", "");
			// JSONObject.put with a null value removes the key, so a null deviceToken is simply
			// absent from the body, matching the explicit null check in the registration methods.
			data.put("deviceToken", deviceToken);
			
			// "app" sits at the top level of the request beside uid, not inside data.
			jReq.put("app", APP_NAME);
			jReq.put("data", data);
			
			final com.android.volley.Request	request = new com.android.volley.toolbox.JsonObjectRequest(
				updateUserDataUrl,
				jReq,
				new CheckedSuccessListener(this, listener),
				new UpdateErrorListener(this, listener)
			);
			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);
			
		} catch (final JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
		}
		return cc;
	}
	
	/**
	 * Shared by startMeeting and requestRecommendations. Both send the same body and hand the
	 * reply to MeetingInfoResponseListener; only the endpoint differs.
	 */
	private Cancelable fetchMeeting(final String key, final String endpoint, final MeetingResponseListener listener) {
		Cancelable cc = null;
		JSONObject jReq = new JSONObject();
		try {
			jReq.put("uid", deviceId);
			
			JSONObject data = new JSONObject();
			data.put("requestId", UUID.randomUUID());
			data.put("key", key);
			// Sends the device's current default zone ID, unlike the fixed "GMT" used when
			// creating or joining a meeting.
			data.put("timezone", TimeZone.getDefault().getID());
			
			jReq.put("data", data);
			
			com.android.volley.Request	request = new com.android.volley.toolbox.JsonObjectRequest(
				endpoint,
				jReq,
				new MeetingInfoResponseListener(this, listener),
				new MeetingInfoErrorListener(this, listener)
			);
			request.setShouldCache(false);
			requestQueue.add(request);
			cc = new WebRequestCanceller(request);
			
		} catch (JSONException e) {
			NetUtils.logJsonException(e);
			listener.onError(-1, e.getMessage());
		}
		return cc;
	}
	
	@Override
	public Cancelable startMeeting(final String key, final StartMeetingListener listener) {
		// Posts to the instantiate endpoint and reports through the same MeetingResponseListener
		// path as requestRecommendations.
		return fetchMeeting(key, instantiateMeetingUrl, listener);
	}
	
	@Override
	public Cancelable requestRecommendations(final String key, final RecommendationsListener listener) {
		return fetchMeeting(key, recommendationsUrl, listener);
	}
	
	/**
	 * Turns the "dates" array into MeetingDate objects in array order. Each entry's start and end
	 * are parsed with DATE_FORMAT after setting it to that entry's "timezone", so the stored epoch
	 * milliseconds are absolute. One unparsable start or end makes the whole result null rather
	 * than a partial list, and handleMeetingResponse treats that null as an error.
	 */
	private static List<MeetingResponse.MeetingDate> parseMeetingDates(final JSONArray effectiveDates) {
		List<MeetingResponse.MeetingDate> extractedDates = null;
		try {
			final int daysResultsNum = effectiveDates.length();
			extractedDates = new ArrayList<MeetingResponse.MeetingDate>(daysResultsNum);
			
			for (int i = 0; i < daysResultsNum; i++) {
				final JSONObject daySelectedObject = effectiveDates.optJSONObject(i);
				
				final String tz = daySelectedObject.optString("timezone");
				final String startStr = daySelectedObject.optString("start");
				final String endStr = daySelectedObject.optString("end");
				
				DATE_FORMAT.setTimeZone(TimeZone.getTimeZone(tz));
				
				final Date	startDate	= DATE_FORMAT.parse(startStr);
				final Date	endDate		= DATE_FORMAT.parse(endStr);
				
				final long	startTime	= startDate.getTime();
				final long	endTime		= endDate.getTime();
				
				// A missing score becomes 0.
				final int	score		= daySelectedObject.optInt("score", 0);
				
				// A missing "users" array yields an empty availability array through
				// parseAvailabilities.
				final MeetingResponse.InviteeAvailability[] statuses = parseAvailabilities(daySelectedObject.optJSONArray("users"));
				
				extractedDates.add(new MeetingResponse.MeetingDate(startTime, endTime, score, statuses));
			}
		} catch (final ParseException e) {
			Log.w("InstameetWebClient", "Error parsing Meeting response", e);
			extractedDates = null;
		}
		return extractedDates;
	}
	
	/**
	 * Builds one InviteeAvailability per entry, in order. A null array yields a zero-length array,
	 * never null.
	 */
	private static MeetingResponse.InviteeAvailability[] parseAvailabilities(final JSONArray invitees) {
		final int invItemsNum = (invitees == null) ? 0 : invitees.length();
		final MeetingResponse.InviteeAvailability[] statuses = new MeetingResponse.InviteeAvailability[invItemsNum];
		for (int j = 0; j < invItemsNum; j++) {
			final JSONObject invitee = invitees.optJSONObject(j);
			final String inviteeName = invitee.optString("username");
			final String inviteeEmail = invitee.optString("email");
			final int availability;
			
			// optString returns an empty string when the key is absent, which falls to the default
			// branch. For example, "decline" maps to 2, while "maybe" or a missing value maps to
			// 1.
			final String availStr = invitee.optString("availability");
			
			// 0 = accepted, 1 = unknown, 2 = declined
			switch(availStr) {
				case "accept":
					availability = 0;
					break;
				case "decline":
					availability = 2;
					break;
				case "unknown":
				default:
					availability = 1;
					break;
			}
			MeetingResponse.InviteeAvailability is = new MeetingResponse.InviteeAvailability(inviteeName, inviteeEmail, availability);
			statuses[j] = is;
		}
		return statuses;
	}
	/**
	 * Parses the registration response from the API server and calls the specific listener accordingly
	 * @param response
	 */
	static void handleRegisterResponse(final JSONObject response, final VoidListener listener) {
		if (NetUtils.isSuccessResponse(response)) {
			listener.onSuccess();
		} else {
			NetUtils.handleErrorResponse(response, listener);
		}
	}
	
	/**
	 * Parses the social registration response and calls the listener accordingly
	 * @param response
	 * @param listener
	 */
	static void handleSocialRegisterResponse(final JSONObject response, final SocialRegistrationListener listener) {
		if (NetUtils.isSuccessResponse(response)) {
			listener.onSuccess();
		} else {
			NetUtils.handleErrorResponse(response, listener);
		}
	}
	
	/**
	 * A success reply without a data object is still treated as an error: it is logged and
	 * reported as code -1 with a null message. A data object lacking "name" passes an empty
	 * string, since optString returns that for absent keys.
	 */
	static void handleLoginResponse(final JSONObject response, final StringListener listener) {
		if (NetUtils.isSuccessResponse(response)) {
			final JSONObject data = response.optJSONObject("data");
			if (data != null) {
				listener.onSuccess(data.optString("name"));
			} else {
				Log.w(LOG_TAG, "error in json response, data missing. Response: " + response);
				listener.onError(-1, null);
			}
		} else {
			NetUtils.handleErrorResponse(response, listener);
		}
	}
	
	/**
	 * Collects the instameetUsers strings into a HashSet, so duplicates collapse and order is
	 * lost. A missing array gives an empty set, while a missing data object is an error with code
	 * -1.
	 */
	static void handleInstameetUsersResponse(final JSONObject response, final SetListener listener) {
		if (NetUtils.isSuccessResponse(response)) {
			final JSONObject data = response.optJSONObject("data");
			if (data != null) {
				final JSONArray usersArray = data.optJSONArray("instameetUsers");
				final int usersNum = (usersArray == null) ? 0 : usersArray.length();
				final Set<String> users = new HashSet<String>();
				for (int i = 0; i < usersNum; i++) {
					final String user = usersArray.optString(i);
					if (user != null) {
						users.add(user);
					}
				}
				listener.onSetLoaded(users);
			} else {
				Log.w(LOG_TAG, "error in json response, data missing. Response: " + response);
				listener.onError(-1, null);
			}
		} else {
			NetUtils.handleErrorResponse(response, listener);
		}
	}
	
	/**
	 * A success reply with no accounts array delivers an empty list. Any entry lacking value,
	 * validated or detachable makes its get call throw, and then the whole reply goes to
	 * handleErrorResponse instead of a partial list.
	 */
	static void handleAttachedAccountsResponse(final JSONObject response, final ListListener listener) {
		if (NetUtils.isSuccessResponse(response)) {
			final List<ListEntry> accounts = new ArrayList<ListEntry>();
			try {
				final JSONArray accountsArray = response.optJSONObject("data").optJSONArray("accounts");
				if (accountsArray != null) {
					final int accountsNum = accountsArray.length();
					for (int i = 0; i < accountsNum; i++) {
						final JSONObject account = accountsArray.getJSONObject(i);
						final String value = account.getString("value");
						final boolean validated = account.getBoolean("validated");
						final boolean detachable = account.getBoolean("detachable");
						accounts.add(new ListEntry(value, validated, detachable));
					}
					listener.onListLoaded(accounts);
				} else {
					listener.onListLoaded(accounts);
				}
			} catch (final JSONException e) {
				Log.e("WebClientImpl", "Handle JSONException for reading JSONObject");
				NetUtils.handleErrorResponse(response, listener);
			}
		} else {
			Log.e("WebClientImpl", "Handle JSONException for status:error");
			NetUtils.handleErrorResponse(response, listener);
		}
	}
	
	/**
	 * Reads status, value and validation for each account. A missing accounts array delivers null,
	 * not the empty list handleAttachedAccountsResponse gives. A malformed entry reports the
	 * JSONException message with code -1 instead of going through handleErrorResponse.
	 */
	static void handleSetAttachedAccountsResponse(final JSONObject response, final ItemListListener listener) {
		if (NetUtils.isSuccessResponse(response)) {
			try {
				final JSONArray accountsArray = response.optJSONObject("data").optJSONArray("accounts");
				if (accountsArray != null) {
					final List<AccountStatus> statuses = new ArrayList<AccountStatus>();
					final int accountsNum = accountsArray.length();
					for (int i = 0; i < accountsNum; i++) {
						final JSONObject account = accountsArray.getJSONObject(i);
						final int status = account.getInt("status");
						final String value = account.getString("value");
						final boolean validation = account.getBoolean("validation");
						statuses.add(new AccountStatus(status, value, validation));
					}
					listener.onItemsLoaded(statuses);
				} else {
					listener.onItemsLoaded(null);
				}
			} catch (final JSONException e) {
				e.printStackTrace();
				listener.onError(-1, e.getMessage());
			}
		} else {
			NetUtils.handleErrorResponse(response, listener);
		}
	}
	
	/**
	 * Absent text fields become empty strings and an absent duration becomes -1. If the dates
	 * cannot be parsed, the listener gets onError(-1, null) and no MeetingResponse is built. An
	 * absent users array leaves users null rather than empty.
	 */
	static void handleMeetingResponse(final JSONObject response, final MeetingResponseListener listener) {
		if (NetUtils.isSuccessResponse(response)) {
			final JSONObject data = response.optJSONObject("data");
			if (data != null) {
				final String title = data.optString("title");
				final String description = data.optString("description");
				final String location = data.optString("location");
				final int duration = data.optInt("duration", -1);
				final List<MeetingResponse.MeetingDate> dates = parseMeetingDates(data.optJSONArray("dates"));
				if (dates == null) {
					listener.onError(-1, null);
				} else {
					final JSONArray usersArray = data.optJSONArray("users");
					final List<MeetingUser> users;
					if (usersArray == null) {
						users = null;
					} else {
						final int usersNum = usersArray.length();
						users = new ArrayList<MeetingUser>(usersNum);
						for (int i = 0; i < usersNum; i++) {
							final JSONObject user = usersArray.optJSONObject(i);
							final String username = user.optString("username");
							final String email = user.optString("email");
							users.add(new MeetingUser(username, email));
						}
					}
					final MeetingResponse meetingResponse = new MeetingResponse();
					meetingResponse.title = title;
					meetingResponse.description = description;
					meetingResponse.location = location;
					meetingResponse.duration = duration;
					meetingResponse.dates = dates;
					meetingResponse.users = users;
					listener.onMeetingResponse(meetingResponse);
				}
			} else {
				Log.w(LOG_TAG, "error in json response, data missing. Response: " + response);
				listener.onError(-1, null);
			}
		} else {
			NetUtils.handleErrorResponse(response, listener);
		}
	}
}
