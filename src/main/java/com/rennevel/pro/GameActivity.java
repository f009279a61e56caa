/*
 * Hosts the OpenGL game and connects it to outside services: Play Games sign-in, leaderboards and
 * achievements; Play Billing for ruby packs; interstitial and rewarded ads; Firebase Remote Config
 * for a minimum-version check; Firestore for cloud saves; and the Realtime Database for one-to-one
 * matches. The game does not call services directly. It raises flags and request fields on
 * MainGame, and onTimer, reposted every 300 ms through CheckAd, consumes them on the UI thread.
 * onCreate must run loadLocal and calculateBiasedTime before createFireBase and initAds, since the
 * timer and the ad setup read mSaveGame and the clock bias. The static mSaveGame, curTime
 * (refreshed each tick) and iBiasedTime (seconds subtracted from the wall clock to give game time)
 * are shared by nearly every method.
 */
package com.rennevel.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ansangha.framework.Screen;
import com.ansangha.framework.impl.GLGame;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.rennevel.pro.tool.LeaderboardLoadListener;
import com.rennevel.pro.tool.TopRace;
import com.rennevel.pro.tool.Tournament;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the billing listener interfaces itself, so billingClient is built and connected with
 * this as the listener for setup, purchase updates and consumption results.
 */
public class GameActivity extends GLGame implements PurchasesUpdatedListener,
	BillingClientStateListener, ConsumeResponseListener{
	/**
	 * Shared generator used for rs and for the random outcomes in onOpponentLeft and
	 * onDisconnected.
	 */
	public static final Random rand = new Random();
	private static final String TAG = "GameActivity";
	public static boolean bDebug = false;
	public static int verCode = 51;
	public static final int rs = rand.nextInt(1000000) + 100000;		// random number between 100,000~1,099,999
	/**
	 * Replaced as a whole object by loadLocal in onCreate and by processStateLoaded when the cloud
	 * copy wins, so a reference kept elsewhere would miss later state.
	 */
	public static SaveGame mSaveGame = new SaveGame();
	/**
	 * Starts equal to verCode, so no update prompt appears until a fetched remote value is greater
	 * than verCode.
	 */
	private int iFBAppVersion = 51;		// version code from Firebase Remote Config
	///////// Firebase /////////
	FirebaseDatabase database;
	private FirebaseAnalytics mFirebaseAnalytics;
	private FirebaseFirestore db;
	/**
	 * Keys of the two most recent gaming rooms. leaveRoom and startQuickOnlineGame both delete
	 * these, removing rooms the other side may have left behind.
	 */
	private String strLastGamingRoom = null;
	private String strLastLastRoom = null;
	FirebaseRemoteConfig mFirebaseRemoteConfig;
	
	///////// billingclient /////////
	private BillingClient billingClient;
	// Product sku
	private static final String SKU_RUBY40 = "drdriving2.ruby40";
	private static final String SKU_RUBY120 = "drdriving2.ruby120";
	private static final String SKU_RUBY250 = "drdriving2.ruby250";
	private static final String SKU_RUBY600 = "drdriving2.ruby600";
	private static final String SKU_RUBY1600 = "drdriving2.ruby1600";
	private static final String SKU_RUBY4000 = "drdriving2.ruby4000";
	/**
	 * Maps each purchase token to its product id between onPurchasesUpdated and onConsumeResponse.
	 * It stays null until billing setup succeeds, and while it is null a consumed purchase grants
	 * nothing.
	 */
	private HashMap<String, String> shoppingcart = null;
	/**
	 * Set by the product-details query. While it is null, the loop in GoToPurchase throws, the
	 * catch absorbs it, and no billing flow starts.
	 */
	private List<ProductDetails> skuLists = null;

	///////// networking /////////
	public static boolean bSignedIn = false;
	/**
	 * Only reset here, in onDestroy; nothing in this class sets it to true.
	 */
	public static boolean bConnecting = false;
	public static String myName = "Player";
	public static String myID = "ID";
	/**
	 * Decides the message paths: the creator reads ToCreator and writes ToJoiner, and the joiner
	 * does the reverse.
	 */
	private boolean bCreator = false;
	/**
	 * Set when the database reports a lost connection, and cleared only when a new round starts.
	 * onDisconnected reads it to decide whether the local side dropped.
	 */
	private boolean bDisconnectedOnGame = false;
	/**
	 * Fallback price labels, shown until the product-details query replaces them with the store's
	 * formatted prices.
	 */
	public static String SKU_PRICE40 = "$1.99";
	public static String SKU_PRICE120 = "$4.99";
	public static String SKU_PRICE250 = "$9.99";
	public static String SKU_PRICE600 = "$19.99";
	public static String SKU_PRICE1600 = "$49.99";
	public static String SKU_PRICE4000 = "$99.99";
	
	/**
	 * Gates sendMessage and the ping and timeout checks in onTimer. For the joiner it becomes true
	 * once the join transaction commits, and for the creator once the joiner's "S" message
	 * arrives.
	 */
	private boolean mMultiPlayer = false;
	/**
	 * Blocks cloud saves until a cloud read has finished, whether it succeeded or not, so a fresh
	 * local save cannot overwrite the cloud copy before it has been compared.
	 */
	private boolean mAlreadyLoadedState = false;
	private boolean firstTimeCreate = true;
	
	/**
	 * When true, onTimer returns right after the clock and UI refresh, so no game flags are
	 * handled while the activity is paused or stopped.
	 */
	private boolean bPauseOrStop = false;
	/**
	 * Every throttle in the class compares against this value, so time-based checks move forward
	 * in steps of the 300 ms timer rather than continuously.
	 */
	private long curTime = System.currentTimeMillis();
	private long lastCloudSaveTime = 0;
	/**
	 * Boot-clock and wall-clock seconds captured in onStop. onStart uses them to detect wall-clock
	 * changes made while the app was stopped.
	 */
	private long timeElapsedOnPause = 0;
	private long timeCurOnPause = 0;
	
	// Network
	private long lastPingSentTime;
	private long lastPingReceivedTime;
	/**
	 * Seconds to subtract from the wall clock to get game time. It is seeded by
	 * calculateBiasedTime, replaced by the server offset, and adjusted in onStart.
	 */
	private int iBiasedTime = 0;
	/**
	 * Limits a failed join to a single delayed retry of searchRoom. It resets to zero whenever a
	 * round starts.
	 */
	private int iRetryCount = 0;
	/**
	 * Paged leaderboard loaders. Their bConnecting flag is set here when a request goes out, and
	 * further requests are skipped while it is true.
	 */
	LeaderboardLoadListener mTournament;
	LeaderboardLoadListener mTopRace;
	
	private long lastRefreshTournament;
	private long lastRefreshTopRace;
	private long lastLoadMoreTournament;
	private long lastLoadMoreTopRace;
	
	// Ads
	public static RewardedAd rewardedAd = null;
	private InterstitialAd interstitial = null;
	/**
	 * Time of the last interstitial shown; showInterstitial measures its minimum gap from here.
	 * lastInterRequestTime throttles load requests, and iInterRetry caps the background retries in
	 * onTimer.
	 */
	private long lastInterstitialTime;
	private long lastInterRequestTime;
	private int iInterRetry = 0;
	
	MainGame mygame = null;

	// timer
		Handler handle;
		/**
		 * Runnables posted on handle: r drives the 300 ms timer, rRetry repeats a room search, and
		 * rSender delivers queued game results.
		 */
		Runnable rRetry;
		Runnable r;
		Runnable rSender;
		/**
		 * Reused for every outgoing message. It is cleared before each write so that
		 * updateChildren sends exactly one child.
		 */
		Map<String, Object> post = new HashMap<>();	

	// Clients used to interact with the Achievements and Leaderboards APIs.
	private AchievementsClient mAchievementsClient = null;
	private LeaderboardsClient mLeaderboardsClient = null;

	// Matching
	private int iReadCount = 0;
	/**
	 * Message counters for the current room. iSendCount also supplies the child key of each
	 * outgoing message, and both feed the send limit in sendMessage.
	 */
	private int iSendCount = 0;
	/**
	 * Matching channel written into the Waiting entry; only entries on the same channel are
	 * joined. Channels 0–2 come from rating, 99 from debug mode, and 100–999 from a friendly
	 * match.
	 */
	private int iChannel = 0;
	private static final int RC_UNUSED = 5001;

	/* android realtime database */
	private DatabaseReference room = null;
	private DatabaseReference roomWait = null;
	ChildEventListener mListenerMessage;
	ValueEventListener mListenerRoom;

	/**
	 * Any exception thrown by Toast is swallowed and logged only in debug builds, so callers never
	 * fail because of it.
	 */
	private void alert(String message) {
		try {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			if (bDebug) {
				Log.e(TAG, "Exception on Toast.");
			}
		}
	}
	
	/**
	 * If no rewarded ad is cached, this only starts a load; the availability flag is set later in
	 * onAdLoaded.
	 */
	private void checkVideoAvailable() {
		if (mygame == null) {
			return;
		}
		if (rewardedAd != null) {
			mygame.g_bVideoAvailable = true;
		} else {
			requestNewReward();
		}
	}

	private void createFireBase() {
		
		FirebaseApp.initializeApp(this);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		db = FirebaseFirestore.getInstance();
		database = FirebaseDatabase.getInstance();

		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());

		// The server offset is in milliseconds (server minus local). For example, an offset of
		// +5000 gives iBiasedTime = -5, so game time runs 5 seconds ahead of the local clock. This
		// listener replaces the value set by calculateBiasedTime.
		FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				double offset = dataSnapshot.getValue(Double.class);
				iBiasedTime = -(int) (offset / 1000.0);
				if (bDebug) {
					Log.e(TAG, "iBiasedTime : " + iBiasedTime);
				}
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		
		/////////// firebase database communication /////////////////////
		mListenerMessage = new ChildEventListener() {

		@Override
		public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
			if (room == null) {
				return;
			}
			try {
				onRealTimeMessageReceived(snapshot.getValue(String.class));
				final String key = snapshot.getKey();
				if (key != null && room != null) {
					// The inbox is chosen from bCreator at delivery time, which matches the path
					// this listener was attached to.
					room.child(bCreator ? "ToCreator" : "ToJoiner").child(key).removeValue();
				}
			} catch (Exception e) {
				if (bDebug) {
					Log.e(TAG, "Exception onChildAdded.");
				}
			}
		}

		@Override
		public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
		}

		@Override
		public void onChildRemoved(DataSnapshot snapshot) {
		}

		@Override
		public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
		}

		@Override
		public void onCancelled(DatabaseError error) {
		}
	};
		
		// Watches the room's Live child. A null value means the room record was deleted, which the
		// other player's leaveRoom does, so this reports that the opponent left.
		mListenerRoom = new ValueEventListener() {
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			if (dataSnapshot.getValue() == null) {
				onOpponentLeft();
			}
		}

		@Override
		public void onCancelled(DatabaseError error) {
		}
	};
	
	FirebaseDatabase.getInstance().getReference(".info/connected").addValueEventListener(new ValueEventListener() {

		@Override
		public void onDataChange(DataSnapshot snapshot) {
			try {
				// A false value marks the game as disconnected on this side. The flag stays set
				// until the next round starts.
				boolean connected = snapshot.getValue(Boolean.class);
				if (!connected) {
					bDisconnectedOnGame = true;
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onCancelled(DatabaseError error) {
		}
	});
	
	///////// Firebase remote config fetcher ///////////
	mFirebaseRemoteConfig.fetch(3600)
		.addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					mFirebaseRemoteConfig.activate();
					iFBAppVersion = (int)mFirebaseRemoteConfig.getLong("iAppVersion");
					if (bDebug) Log.e(TAG, "iAppVersion : " + iFBAppVersion);
					if (iFBAppVersion > verCode) {
						try {
							Toast.makeText(getApplicationContext(), R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion, Toast.LENGTH_LONG).show();
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
						} catch (Exception e) {}
					}
				} else {
					if (bDebug) {
						Log.e(TAG, "Fetch failed.");
					}
				}
			}
		});
	}
	
	/**
	 * Clears only the interstitial; the rewarded ad stays available after a purchase.
	 */
	private void destroyAds() {
		if (interstitial != null) { interstitial = null; }
	}

	/**
	 * Leaves any current room first, then asks for a shared channel number for a friendly match.
	 */
	private void dialogChannel() {
		leaveRoom();
		final EditText text = new EditText(this);
		AlertDialog.Builder builder = makeDialog();
		builder.setTitle(getString(R.string.PleaseInputTheChannelNumber));
		builder.setMessage(getString(R.string.PleaseInputTheSameNumberWithYourFriend));
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(text);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String strTemp = text.getText().toString();
						int iTemp = 0;
						// Only exactly three digits in the range 100–999 start a match. For
						// example, "042" has three characters but parses to 42, fails the range
						// check, and shows the hint toast instead.
						if (strTemp.length() == 3) {
							iTemp = Integer.parseInt(strTemp);
							if (iTemp > 99 && iTemp < 1000) {
							    mygame.g_fSandWatchTime = 0.0f;
							    startQuickOnlineGame(iTemp);
							    return;
							}
						}
						try {
							Toast.makeText(getApplicationContext(), getString(R.string.PleaseInputTheSameNumberWithYourFriend), Toast.LENGTH_LONG).show();
						} catch (Exception e) {}
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Do nothing.
					}
				});
		final AlertDialog dialog = builder.create();
		// Opens the soft keyboard as soon as the dialog appears, so the player can type the number
		// immediately.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mgr != null) {
					mgr.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Item numbers 1 to 6 map to the six ruby packs; 1 keeps the default 40-ruby SKU. For example,
	 * 3 selects the 250 pack. The purchase result arrives later in onPurchasesUpdated.
	 */
	private void GoToPurchase(int iItem) {
		if (iItem <= 0 || iItem >= 7) return;
		String strSKU = SKU_RUBY40;
		switch (iItem) {
		case 4:
			strSKU = SKU_RUBY600;
			break;
		case 3:
			strSKU = SKU_RUBY250;
			break;
		case 2:
			strSKU = SKU_RUBY120;
			break;
		case 6:
			strSKU = SKU_RUBY4000;
			break;
		case 5:
			strSKU = SKU_RUBY1600;
			break;
		}
		
		try {
			// Launches the flow only if the query returned that product. An unknown id falls
			// through and nothing happens.
			for (ProductDetails skuDetails : skuLists) {
				if (strSKU.equals(skuDetails.getProductId())) {
					com.google.common.collect.ImmutableList productDetailsParamsList =
							com.google.common.collect.ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());

					BillingFlowParams billingFlowParams =
							BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
					
					billingClient.launchBillingFlow(this, billingFlowParams);
					
					return;
				}
			}
		} catch (Exception e) {
			if (bDebug) {
				Log.e(TAG, "launchPurchaseFlow exception");
			}
		}
	}
	
	private void initAds() {
		iInterRetry = 0;
		// Backdating by 120 s means the 150 s interstitial gap is already mostly used up: the
		// first normal interstitial can show about 30 s after start, and an exit interstitial can
		// show right away.
		lastInterstitialTime = curTime - 120000;	// 120 sec

		AudienceNetworkAds.initialize(this);

        // Ads are created only after the mobile ads SDK reports that initialization is complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				createAdmobView();
			}
		});
	}
	
	private boolean isSignedIn() {
		return bSignedIn;
	}

	/**
	 * Needs a player id of at least five characters. The saved string in the "savedgame" field of
	 * Users/{id} goes to processStateLoaded, and every completion path sets mAlreadyLoadedState so
	 * cloud saving can begin.
	 */
	void loadFromCloud() {
		if (myID == null) return;
		if (myID.length() < 5) return;
		if (db == null) return;
		
		db.collection("Users").document(myID).get() 
		.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
			@Override 
			public void onComplete(Task<DocumentSnapshot> task) {
				if (task.isSuccessful()) {
					DocumentSnapshot document = task.getResult();
					if (document != null) {
						if (document.exists()) {
							processStateLoaded(document.getString("savedgame")); 
						}
					} else {
						if (bDebug) Log.e(TAG, "No such document");
					}
				} else {
					if (bDebug) Log.e(TAG, "get failed with ", task.getException());
				}
				mAlreadyLoadedState = true;
			}
		});
	}
	
	private void loadLocal() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		mSaveGame = new SaveGame(prefs, "gamestate");
	}
	
	/**
	 * Fetches the next 25 top-race scores, at most once every 3 s, and stops once slot 99 is
	 * filled, which caps the list at 100 entries.
	 */
	private void loadMoreTopRace() {
		if (!isSignedIn()) return;
		if (mygame == null) return;
		if (curTime - lastLoadMoreTopRace < 3000) return;
		if (mTopRace == null) return;
		if (mTopRace.scorebuffer == null) return;
		if (mTopRace.bConnecting) return;
		if (GameAssets.gpTopRaces[99] != null) return;
		lastLoadMoreTopRace = curTime;
		if (bDebug) Log.e(TAG, "Loading more top race..");
		mLeaderboardsClient.loadMoreScores(mTopRace.scorebuffer, 25, 0).addOnSuccessListener(mTopRace);
		mTopRace.bConnecting = true;
	}
	
	/**
	 * Same paging as loadMoreTopRace, except the throttle time is stamped before the 100-entry
	 * check, so a call made when the list is full still restarts the 3 s window.
	 */
	private void loadMoreTournament() {
		if (!isSignedIn()) return;
		if (mygame == null) return;
		if (curTime - lastLoadMoreTournament < 3000) return;
		if (mTournament == null) return;
		if (mTournament.scorebuffer == null) return;
		if (mTournament.bConnecting) return;
		lastLoadMoreTournament = curTime;
		if (GameAssets.gpTournaments[99] != null) return;
		if (bDebug) Log.e(TAG, "Loading more tournament..");
		mLeaderboardsClient.loadMoreScores(mTournament.scorebuffer, 25, 0).addOnSuccessListener(mTournament);
		mTournament.bConnecting = true;
	}
	
	/**
	 * Called after sign-in succeeds. It creates the clients, records the player's name and id,
	 * starts the cloud load, fetches the player's own scores where none are cached, and requests
	 * the first 25 entries of both leaderboards.
	 */
	private void onConnected() {
		mAchievementsClient = PlayGames.getAchievementsClient(this);
		mLeaderboardsClient = PlayGames.getLeaderboardsClient(this);
		PlayGames.getPlayersClient(this).getCurrentPlayer()
	      .addOnCompleteListener(playerTask -> {
	    	  if (playerTask.isSuccessful()) {
	    		  Player p = playerTask.getResult();
	    		  if (p != null) {
	    			  bSignedIn = true;
	    			  myName = p.getDisplayName();
	    			  myID = p.getPlayerId();
	    			  loadFromCloud();
	    			  
					if (GameAssets.gpMyTournament == null) PlayGames.getLeaderboardsClient(this)
			        		.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard), 2, 0).addOnSuccessListener(mTournamentResultCallback);
					
					if (GameAssets.gpMyTopRace == null) mLeaderboardsClient
	    					.loadCurrentPlayerLeaderboardScore(getString(R.string.toprace), 2, 0).addOnSuccessListener(mTopRaceResultCallback);
					
					if (mTournament != null) {
		        		mLeaderboardsClient.loadTopScores(getString(R.string.leaderboard), 2, 0, 25).addOnSuccessListener(mTournament);
		        		mTournament.bConnecting = true;
	        		}

	        		if (mTopRace != null) {
	        			mLeaderboardsClient.loadTopScores(getString(R.string.toprace), 2, 0, 25).addOnSuccessListener(mTopRace);
	        			mTopRace.bConnecting = true;
	        		}
					
					// Requests the player's tournament score again whatever is cached, so the rank
					// callback runs even when gpMyTournament already exists.
					PlayGames.getLeaderboardsClient(this)
			        .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard), 2, 0).addOnSuccessListener(mTournamentResultCallback);
	    		  }
	    	  }
	        
	      });
	}
	
	/**
	 * Accepts only 40 to 4000 rubies. iBoughtRuby also decides which save wins in
	 * processStateLoaded, which is why the cloud save here is forced instead of waiting for the 60
	 * s throttle.
	 */
	private void onItemPurchased(int iRuby) {
		if (iRuby < 40) return;
		if (iRuby > 4000) return;
		mSaveGame.iBoughtRuby += iRuby;
		mSaveGame.ruby(iRuby);
		// go backup
		SaveSettings(true);
		// destroy ads
		destroyAds();
		// alert
		alert(getString(R.string.ThanksForPurchase));
		// sound
		if (!mSaveGame.soundDisabled) GameAssets.playSound(GameAssets.soundCash, 1);
	}
	
	private void onVideoWatched() {
		// Setting the last interstitial time to 30 s ago means the next normal interstitial needs
		// another 120 s after a rewarded video.
		lastInterstitialTime = curTime - 30000;
		if (mygame != null) {
			// In game mode 3 the reward is marked on the balloon; in every other mode the player
			// gets 3 fuel and a backup is requested.
			if (mygame.g_iGameMode == 3) {
				mygame.adBalloon.bWatched = true;
				return;
			}
		}
		mSaveGame.fuel(3);
		GameAssets.playSound(GameAssets.soundRefill);
		if (mygame != null) mygame.g_bNeedBackUp = true;
	}
	
	/**
	 * Merges a cloud save into the local one. Audio settings always stay local. The cloud copy
	 * wins if it has more bought rubies, or the same rubies and more experience. For example,
	 * cloud 40/6000 beats local 40/5000, while cloud 0/9000 loses to local 40.
	 */
	private void processStateLoaded(String strState) {
		if (strState == null) {
			mAlreadyLoadedState = true;
			return;
		}
		if (bDebug) Log.e(TAG, "OnStateLoaded OK");
		SaveGame loadedGame;
		try {
			loadedGame = new SaveGame(strState);
		} catch (Exception e) {
			if (bDebug) Log.e(TAG, "OnStateLoaded Error");
			mAlreadyLoadedState = true;
			return;
		}

		loadedGame.musicDisabled = mSaveGame.musicDisabled;
		loadedGame.soundDisabled = mSaveGame.soundDisabled;
		if (loadedGame.iBoughtRuby > mSaveGame.iBoughtRuby
				|| (loadedGame.iBoughtRuby == mSaveGame.iBoughtRuby && loadedGame.iExp > mSaveGame.iExp)) {
			mSaveGame = loadedGame;
		}
		mAlreadyLoadedState = true;
	}
	
	/////////// billing ////////////
	private void queryPurchases() {

		com.google.common.collect.ImmutableList productList = com.google.common.collect.ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("drdriving2.ruby40")
                        .setProductType("inapp")
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("drdriving2.ruby120")
                        .setProductType("inapp")
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("drdriving2.ruby250")
                        .setProductType("inapp")
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("drdriving2.ruby600")
                        .setProductType("inapp")
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("drdriving2.ruby1600")
                        .setProductType("inapp")
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("drdriving2.ruby4000")
                        .setProductType("inapp")
                        .build()
                );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
		
		billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
			
			@Override
			public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {

				// Response code 0 is the billing OK code. Any other code leaves skuLists and the
				// prices unchanged.
				if (result.getResponseCode() == 0) {
					if (list != null) {
						String strSKU = null;
						String strPrice = null;
						skuLists = list;
						for (ProductDetails temp : list) {
							try {
								strSKU = temp.getProductId();
					    		// A product without one-time offer details throws here. The catch
					    		// skips that product and keeps its fallback price.
					    		strPrice = temp.getOneTimePurchaseOfferDetails().getFormattedPrice();
					    		if (strSKU.equalsIgnoreCase(SKU_RUBY40)) SKU_PRICE40 = strPrice;
					    		else if (strSKU.equalsIgnoreCase(SKU_RUBY120)) SKU_PRICE120 = strPrice;
					    		else if (strSKU.equalsIgnoreCase(SKU_RUBY250)) SKU_PRICE250 = strPrice;
					    		else if (strSKU.equalsIgnoreCase(SKU_RUBY600)) SKU_PRICE600 = strPrice;
					    		else if (strSKU.equalsIgnoreCase(SKU_RUBY1600)) SKU_PRICE1600 = strPrice;
					    		else if (strSKU.equalsIgnoreCase(SKU_RUBY4000)) SKU_PRICE4000 = strPrice;
							} catch (Exception e) {}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Reloads the top race leaderboard from the server with a row count clamped to 10–25. For
	 * example, a maxindex of 40 requests 25 rows and a maxindex of 3 requests 10. Requests are
	 * throttled to one every 5 s.
	 */
	private void refreshTopRace() {
		if (mygame == null) return;
		if (mygame.topRace == null) return;
		if (mTopRace == null) return;
		if (mTopRace.bConnecting) return;
		if (curTime - lastRefreshTopRace < 5000) return;
		if (!isSignedIn()) return;
		int iMaxItem = mygame.topRace.maxindex;
		if (iMaxItem > 25) iMaxItem = 25;
		if (iMaxItem < 10) iMaxItem = 10;
		lastRefreshTopRace = curTime;
		if (bDebug) Log.e(TAG, "refreshing top race..");
		mLeaderboardsClient.loadTopScores(getString(R.string.toprace), 2, 0, iMaxItem, true).addOnSuccessListener(mTopRace);
		mTopRace.bConnecting = true;
	}
	
	/**
	 * Same clamp and forced reload as refreshTopRace, applied to the tournament leaderboard.
	 */
	private void refreshTournament() {
		if (mygame == null) return;
		if (mygame.tournament == null) return;
		if (mTournament == null) return;
		if (mTournament.bConnecting) return;
		if (curTime - lastRefreshTournament < 5) return;
		if (!isSignedIn()) return;
		int iMaxItem = mygame.tournament.maxindex;
		if (iMaxItem > 25) iMaxItem = 25;
		if (iMaxItem < 10) iMaxItem = 10;
		lastRefreshTournament = curTime;
		if (bDebug) Log.e(TAG, "refreshing tournament..");
		mLeaderboardsClient.loadTopScores(getString(R.string.leaderboard), 2, 0, iMaxItem, true).addOnSuccessListener(mTournament);
		mTournament.bConnecting = true;
	}
	
	/**
	 * Keeps at most one rewarded ad cached. Dismissal or a failure to show clears it and loads the
	 * next one. Showing the ad pauses music and leaves any match room.
	 */
	private void requestNewReward() {
		if (rewardedAd != null) return;
		RewardedAd.load(this, getString(R.string.ad_video_id),
				new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(RewardedAd ad) {
				super.onAdLoaded(ad);
				rewardedAd = ad;

				if (mygame != null) mygame.g_bVideoAvailable = true;

				rewardedAd.setFullScreenContentCallback( new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						super.onAdDismissedFullScreenContent();
						rewardedAd = null;
						requestNewReward();
						if (GameAssets.music != null && !mSaveGame.musicDisabled) {
							GameAssets.music.play();
						}
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						super.onAdFailedToShowFullScreenContent(adError);
						rewardedAd = null;
						// download new one
						requestNewReward();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						super.onAdShowedFullScreenContent();
						if (GameAssets.music != null) {
							GameAssets.music.pause();
						}
						leaveRoom();
					}
				});
			}
		});
	}

	private void saveLocal() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		mSaveGame.save(prefs, "gamestate");
	}

	/**
	 * Opens the achievements screen when signed in; otherwise starts an interactive sign-in.
	 */
	private void showAchievements() {
		if (isSignedIn()) {
			mAchievementsClient.getAchievementsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							try {
								startActivityForResult(intent, RC_UNUSED);
							} catch (Exception e) {
								if (bDebug) Log.e(TAG, "achievement activity exception");
							}
						}
					});
		} else {
			startUserInitiatedSignIn();
		}
	}
	
	/**
	 * Makes sure a rewarded ad is loading. With no interstitial ready, it requests one at most
	 * every 30 s and returns. It never shows during auto-matching, and the minimum gap since the
	 * last interstitial is 150 s, or 60 s when leaving a match.
	 */
	private void showInterstitial(boolean bExitGame) {
		if (rewardedAd == null) {
			requestNewReward();
		}
		if (interstitial == null) {
			if (curTime - lastInterRequestTime > 30000) {		// 30 sec
				requestNewInterstitial();
			}
			return;
		} else {
			iInterRetry = 0;
		}
		if (mygame != null) {
			if (mygame.g_bAutoMatching) return;
		}
		int iTime = 150000;
		
		if (bExitGame) iTime = 60000;
		if (curTime - lastInterstitialTime > iTime) {
			interstitial.show(this);
		}
	}
	
	/**
	 * The reward is granted only through onUserEarnedReward. Dismissing the ad early gives
	 * nothing.
	 */
	private void showVideo() {
		
		if (rewardedAd != null) {
			rewardedAd.show(this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					onVideoWatched();
				}
			});
		} else {
			if (bDebug) Log.e(TAG, "Admob video not ready");
			requestNewReward();		// try to refill another one.
		}
	}

	/**
	 * Each achievement unlocks once, guarded by its bAchievement slot, and pays 10000 gold. The
	 * level achievement checks for a computed level above 8.
	 */
	private void unlockAchievements() {
		if (mygame == null) return;
		if (!isSignedIn()) return;
		// Checking various achievement conditions and unlocking those that are met.
		if (!mSaveGame.bAchievement[0] && mSaveGame.iCareerStar[0] > 0) {
			mSaveGame.bAchievement[0] = true;
			mAchievementsClient.unlock(getString(R.string.achievement_driver_license));
			mSaveGame.gold(10000);
		}
		if (!mSaveGame.bAchievement[1] && mygame.iGetLevelForExp(mSaveGame.iExp) > 8) {
			mSaveGame.bAchievement[1] = true;
			mAchievementsClient.unlock(getString(R.string.achievement_level_10));
			mSaveGame.gold(10000);
		}
		if (!mSaveGame.bAchievement[2] && mSaveGame.iCountInsurance > 0) {
			mSaveGame.bAchievement[2] = true;
			mAchievementsClient.unlock(getString(R.string.achievement_car_insurance));
			mSaveGame.gold(10000);
		}
		if (!mSaveGame.bAchievement[3] && mSaveGame.iCountTopRace > 0) {
			mSaveGame.bAchievement[3] = true;
			mAchievementsClient.unlock(getString(R.string.achievement_top_racer));
			mSaveGame.gold(10000);
		}
		if (!mSaveGame.bAchievement[4] && mSaveGame.iWin + mSaveGame.iLose > 0) {
			mSaveGame.bAchievement[4] = true;
			mAchievementsClient.unlock(getString(R.string.achievement_the_first_match));
			mSaveGame.gold(10000);
		}
	}

	/**
	 * The self-rescheduling timer. Each run ticks onTimer and posts r again 300 ms later, and the
	 * loop stops once the activity is finishing.
	 */
	public void CheckAd() {
		if (isFinishing()) return;
		onTimer();
		handle.postDelayed(r, 300);
	}

	
	@Override
	public Screen getStartScreen() {
		if (mygame == null) {
			mygame = new MainGame(this, getResources().getDisplayMetrics().xdpi);
			mygame.SetTouchListener(glView);
			mygame.SetAccelListener(this);
			// set country
			mygame.g_strCountry = getUserCountry();
			String strCurCountry = Locale.getDefault().getCountry();
			if (mygame.g_strCountry == null) mygame.g_strCountry = strCurCountry;
			
			if (strCurCountry.equalsIgnoreCase("kr")) mygame.g_strCountry = "kr";
			if (strCurCountry.equalsIgnoreCase("jp")) mygame.g_strCountry = "jp";
		}
		return mygame;
	}
	
	/**
	 * Returns a lowercase two-letter code from the SIM if it has one, otherwise from the network
	 * on phones that are not CDMA, and null when neither is available or an exception occurs.
	 */
	public String getUserCountry() {
		try {
			final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) return null;
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
				return simCountry.toLowerCase(Locale.US);
			}
			if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
				String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {}
		return null;
	}
	
	// Keep screen on
	void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	///////// clean for new play : called when game finished / canceled / leaving
	void leaveRoom() {
		stopKeepingScreenOn();
		if (mygame != null) {
			if (mygame.g_iGameMode == 2) {
				sendGameOver(false);
				mygame.onMultiFinished(1);
			}
		}
		mMultiPlayer = false;

		// delete channel.
		if (roomWait != null) {
			roomWait.removeValue();
			roomWait = null;
		}
		// We Left the room.
		if (room != null) {
			room.child("Live").removeEventListener(mListenerRoom);
			room.child(bCreator ? "ToCreator" : "ToJoiner").removeEventListener(mListenerMessage);

			// Leave Room Information
			if (bDebug) Log.e(TAG, "leavingRoom");
			room.removeValue();
			room = null;
		}

		try {
			if (strLastLastRoom != null) {
				database.getReference("Gaming/" + strLastLastRoom).removeValue();
			}
		} catch (Exception e) {
			if (bDebug) Log.e(TAG, "Exception on delete LastPlayRoom.");
		}
		
			//// delete last gaming room
		try {
			if (strLastGamingRoom != null) {
				database.getReference("Gaming/" + strLastGamingRoom).removeValue();
			}
		} catch (Exception e) {
			if (bDebug) Log.e(TAG, "Exception on delete LastPlayRoom.");
		}
		if (mygame != null) {
			mygame.g_bAutoMatching = false;
			// Moves the game state back to 0 unless it is 8, so the state set by onDisconnected
			// survives the leaveRoom call that comes before it.
			if (mygame.gameState != 8) {
				setGameState(0);
			}
		}
	}

	public AlertDialog.Builder makeDialog() {
		return new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_Dialog));
	}
	
	@Override
	public void onBackPressed() {
	    if (isFinishing()) return;
	    if (mygame == null) return;
	    int g_iGameModeTemp = mygame.g_iGameMode;
	    if (g_iGameModeTemp == 34 || g_iGameModeTemp == 0
	    		|| g_iGameModeTemp == 1)
	    	finish();
	    else if (g_iGameModeTemp == 8) {
	    	mygame.changeGameMode(34);
	    } else if (g_iGameModeTemp == 19
				|| g_iGameModeTemp == 26
	    		|| g_iGameModeTemp == 21
	    		|| g_iGameModeTemp == 25
	    		|| g_iGameModeTemp == 27)
	    	mygame.changeGameMode(8);
	    else if (g_iGameModeTemp == 29) {
	    	mygame.changeGameMode(mygame.g_iLastGameMode);
	    	mygame.g_fModeTime = 1.0f;
	    } else if (g_iGameModeTemp == 22) {
	    	mygame.changeGameMode(21);
	    	mygame.g_fModeTime = 1.0f;
	    } else if (g_iGameModeTemp == 28) {
	    	mygame.changeGameMode(mygame.g_iLastGameModeBeforeRefill);
	    	mygame.g_fModeTime = 1.0f;
	    } else if (g_iGameModeTemp == 30) {
	    	mygame.changeGameMode(mygame.store.iLastGameMode);
	    	mygame.g_fModeTime = 1.0f;
	    } else if (g_iGameModeTemp == 32) {
	    	mygame.changeGameMode(30);
	    	mygame.g_fModeTime = 1.0f;
	    } else if (g_iGameModeTemp == 20) {
	    	mygame.changeGameMode(19);
	    } else if (g_iGameModeTemp == 11) {
	    	mygame.changeGameMode(10);
	    	mygame.g_fModeTime = 1.0f;
	    } else if (g_iGameModeTemp == 10) {
	    	mygame.changeGameMode(9);
	    } else if (g_iGameModeTemp == 14) {
	    	mygame.changeGameMode(13);
	    	mygame.g_fModeTime = 1.0f;
	    } else if (g_iGameModeTemp == 13) {
	    	mygame.changeGameMode(12);
	    } else if (g_iGameModeTemp == 16) {
	    	if (!mygame.g_bAutoMatching) mygame.changeGameMode(8);
	    }
	    else if ((g_iGameModeTemp == 3)
	    		|| (g_iGameModeTemp == 31)
	    		|| (g_iGameModeTemp == 5)
	    		|| (g_iGameModeTemp == 6)
	    		|| (g_iGameModeTemp == 7)
	    		|| (g_iGameModeTemp == 23)
	    		|| (g_iGameModeTemp == 24)
	    		|| (g_iGameModeTemp == 4)
	    		|| (g_iGameModeTemp == 2))  {
	    	return;
	    } else {
	    	mygame.changeGameMode(8);
	    	mygame.g_fModeTime = 1.0f;
	    }
	}	    
	
	@Override
	  public void onBillingSetupFinished(BillingResult result) {
		if (result.getResponseCode() == 0) {
	      // The billing client is ready. You can query purchases here.
			if (bDebug) Log.e(TAG, "onBillingSetupFinished");
			shoppingcart = new HashMap<>();
			
			queryPurchases();
		}
	  }

	  @Override
	  public void onBillingServiceDisconnected() {
	      
	  }
	  
	  @Override
	  public void onPurchasesUpdated(BillingResult result,
	      List<Purchase> purchases) {
		  if (result.getResponseCode() == 0
				  && purchases != null) {
			  for (Purchase purchase : purchases) {
				  if (purchase.getPurchaseState() == 1) {
					  if (shoppingcart != null) shoppingcart.put(purchase.getPurchaseToken(), purchase.getProducts().get(0));
					  ConsumeParams consumeParams =
						        ConsumeParams.newBuilder()
						            .setPurchaseToken(purchase.getPurchaseToken())
						            .build();

					  billingClient.consumeAsync(consumeParams, this);
				  } else if (purchase.getPurchaseState() == 2) {
					  if (bDebug) Log.e(TAG, "Purchase state pending");
				  }
			  }
	      // Handle an error caused by a user cancelling the purchase flow.
		    } else if (result.getResponseCode() == 1) {
		    	if (bDebug) Log.e(TAG, "User canceled.");
		    }
	  }
	  
	  @Override
	  public void onConsumeResponse(BillingResult result, String purchaseToken) {
		  if (result.getResponseCode() == 0) {
			  if (shoppingcart != null) {
				  String strProduct = shoppingcart.get(purchaseToken);
				  if (strProduct == null) {
					  return;
				  }
				  switch (strProduct) {
			    	case SKU_RUBY40:
			    		onItemPurchased(40);
			    		break;
			    	case SKU_RUBY120:
			    		onItemPurchased(120);
			    		break;
			    	case SKU_RUBY250:
			    		onItemPurchased(250);
			    		break;
			    	case SKU_RUBY600:
			    		onItemPurchased(600);
			    		break;
			    	case SKU_RUBY1600:
			    		onItemPurchased(1600);
			    		break;
			    	case SKU_RUBY4000:
			    		onItemPurchased(4000);
			    		break;
				  }
				  shoppingcart.remove(purchaseToken);
			  }
		  }
	  }
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CarInfoTable.Init();
		loadLocal();
		calculateBiasedTime();
		createFireBase();
		initAds();

		PlayGamesSdk.initialize(this);
		GamesSignInClient gamesSignInClient =
						PlayGames.getGamesSignInClient(this);

		gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
			boolean isAuthenticated =
					(isAuthenticatedTask.isSuccessful() &&
							isAuthenticatedTask.getResult().isAuthenticated());

			if (isAuthenticated) {
					onConnected();
			}
		});

		r = new Runnable() {		
			public void run() {
				CheckAd();
			}
		};
		
		rRetry = new Runnable() {		
			public void run() {
				searchRoom();
			}
		};
		
		rSender = new Runnable() {		
			public void run() {
				sendInfo();
			}
		};
		
		mTournament = new LeaderboardLoadListener(this, false);
		mTopRace = new LeaderboardLoadListener(this, true);
				
		billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
		billingClient.startConnection(this);
		

        // Bound to the looper of the thread running onCreate, so timer work and room retries run
        // on the UI thread.
        handle = new Handler(Looper.myLooper());
		handle.postDelayed(r, 1000);
	}
	
	/////////////// Destroy /////////////
	@Override
	public void onDestroy() {
		if (bDebug) Log.e(TAG, "onDestroy");
		leaveRoom();
		destroyAds();
		bConnecting = false;
		// go backup
		saveLocal();
		super.onDestroy();
		GameAssets.dispose();
	}
	
	////////// Room
	void FirebaseCreateRoom() {
		if (bDebug) Log.e(TAG, "Create Room");
		Map postValue = new HashMap();
		String strTime = "00000000000000";
		try {
			SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			// The timestamp uses the server-corrected clock. For example, with iBiasedTime = -5 it
			// adds 5000 ms before formatting as yyyyMMddHHmmss in GMT+9.
			Date dateSrv = new Date(System.currentTimeMillis() - 1000 * this.iBiasedTime);
			date.setTimeZone(TimeZone.getTimeZone("GMT+9"));
			strTime = date.format(dateSrv);
		} catch (Exception e) {}
		postValue.put("Live", strTime);

		final String newkeyGaming = database.getReference("Gaming").push().getKey();
		if (newkeyGaming == null) {
			leaveRoom();
			return;
		}
		// create channel.
		database.getReference("Gaming").child(newkeyGaming).setValue(postValue).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					Map<String, Object> map = new HashMap<>();
					map.put("channel", iChannel);
					map.put("status", 0);
					map.put("room", newkeyGaming);
					bCreator = true;
					iReadCount = 0;
					iSendCount = 0;
					// The previous room key shifts to strLastLastRoom so that both can be deleted
					// later.
					strLastLastRoom = strLastGamingRoom;
					strLastGamingRoom = newkeyGaming;
					room = database.getReference("Gaming").child(newkeyGaming);
					room.child("Live").addValueEventListener(mListenerRoom);
					room.child("ToCreator").addChildEventListener(mListenerMessage);
					
					String newkeyWaiting = database.getReference("Waiting").push().getKey();
					if (newkeyWaiting == null) {
						leaveRoom();
						return;
					}
					// create waiting channel.
					roomWait = database.getReference("Waiting").child(newkeyWaiting);
					database.getReference("Waiting").child(newkeyWaiting).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							if (task.isSuccessful()) {
								if (bDebug) Log.e(TAG, "Room Created");
							} else {
								if (bDebug) Log.e(TAG, "Room Creation failed.");
								leaveRoom();
							}
						}
					});
				} else {
					leaveRoom();
				}
			}
		});
	}
	
	/**
	 * Claims a Waiting entry with a transaction that changes status from 0 to 1, so only one
	 * joiner can win. A null value commits unchanged; a status of 1 or any other value aborts.
	 */
	void FirebaseJoinRoom(final String tempWaitingRoomName, final String tempGamingRoomName) {
		database.getReference("Waiting").child(tempWaitingRoomName).child("status").runTransaction(new Transaction.Handler() {
			@Override
			public Transaction.Result doTransaction(MutableData mutableData) {
				if (mutableData.getValue() == null) {
					return Transaction.success(mutableData);
				}
				
				Long status = (Long) mutableData.getValue();
				if (status == null) {
					return Transaction.success(mutableData);
				} else if (status == 1) {
					// Already joined by someone else
					return Transaction.abort();
				} else if (status == 0) {
					mutableData.setValue(1);
					return Transaction.success(mutableData);
				}
				return Transaction.abort();
			}

			@Override
			public void onComplete(DatabaseError error, boolean b,
					DataSnapshot snapshot) {
				// After a committed claim it deletes the Waiting entry, becomes the joiner,
				// listens on ToJoiner, and starts the handshake by sending "S" and its version.
				if (b && snapshot != null) {
					if (snapshot.getValue() == null) {
						if (bDebug) {
							Log.e(TAG, "snapshot getValue null");
						}
					} else if ((Long) snapshot.getValue() == 1) {
						database.getReference("Waiting").child(tempWaitingRoomName).removeValue();
						bCreator = false;
						iReadCount = 0;
						iSendCount = 0;
						lastPingReceivedTime = curTime;
						lastPingSentTime = curTime;
						mMultiPlayer = true;
						strLastLastRoom = strLastGamingRoom;
						strLastGamingRoom = tempGamingRoomName;
						room = database.getReference("Gaming").child(tempGamingRoomName);
						room.child("Live").addValueEventListener(mListenerRoom);
						room.child("ToJoiner").addChildEventListener(mListenerMessage);
						sendStart();
						sendRandomNumber();
						return;
					}
				} else {
					if (bDebug) Log.e(TAG, "b : " + b + ", snapshot : " + snapshot);
					// A failed or aborted claim schedules one new search 3 s later. A second
					// failure, or a commit with a null value, leaves the room.
					if (iRetryCount < 1) {
						iRetryCount += 1;
						handle.postDelayed(rRetry, 3000);
						return;
					}
				}
				leaveRoom();
			}
		});
	}
	
	public void SaveSettings() {
		SaveSettings(false);
	}
	
	/**
	 * The local save always happens. The cloud save needs a finished cloud read and sign-in, and
	 * then either bForce or more than 60 s since the last upload.
	 */
	public void SaveSettings(boolean bForce) {
		saveLocal();
		if (mAlreadyLoadedState && isSignedIn() 
				&& (bForce || curTime - lastCloudSaveTime > 60000)) {
			lastCloudSaveTime = curTime;
			saveToCloud();
		}
	}

	/**
	 * Compares wall-clock seconds since the saved lCurTime with boot-clock seconds since the saved
	 * lBootTime. For example, 400 wall seconds against 100 boot seconds gives a bias of 300, so
	 * game time advances by only 100. A negative boot difference means a reboot, so the whole
	 * uptime is used instead.
	 */
	void calculateBiasedTime() {
		int biasedTime = (int) (System.currentTimeMillis() / 1000 - mSaveGame.lCurTime);
		int bootedTime = (int) (SystemClock.elapsedRealtime() / 1000 - mSaveGame.lBootTime);
		if (bootedTime < 0) {
			bootedTime = (int) (SystemClock.elapsedRealtime() / 1000);
		}
		if (bDebug) {
			Log.e(TAG, "Propal : " + biasedTime);
		}
		if (bDebug) {
			Log.e(TAG, "Real   : " + bootedTime);
		}

		if (biasedTime > bootedTime) {
			iBiasedTime = biasedTime - bootedTime;
		}
	}
	
	/**
	 * Drops both cached ads and reloads them. The rewarded ad is requested only while fuel is
	 * below 8.
	 */
	public void createAdmobView() {
		interstitial = null;
		requestNewInterstitial();
		rewardedAd = null;
		if (mSaveGame.fuel() < 8) requestNewReward();
	}
	
	/**
	 * Reads every Waiting entry and joins the first one with status 0 on this channel. Entries
	 * with a missing field throw, and the catch skips them. If nothing matches, this side creates
	 * a room; if the read fails, it leaves.
	 */
	void searchRoom() {
		if (database == null) return;
		database.getReference("Waiting").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
		    @Override
		    public void onComplete(Task<DataSnapshot> task) {
		        if (task.isSuccessful()) {
		        	DataSnapshot data = task.getResult();
					if (bDebug) Log.e(TAG, "data : " + data);
		        	for (DataSnapshot roomPS : data.getChildren()) {
		        		if (roomPS != null) {
		        			try {
		        				Long statusDoc = roomPS.child("status").getValue(Long.class);
		        				Long channelDoc = roomPS.child("channel").getValue(Long.class);
		        				if (statusDoc == 0 && channelDoc == iChannel) {
		        					FirebaseJoinRoom(roomPS.getKey(), roomPS.child("room").getValue(String.class));
		        					return;
		        				}
		        			} catch (Exception e) {}
		        		}
		        	}
		        	FirebaseCreateRoom();
		        } else {
		            leaveRoom();
		            if (bDebug) Log.e(TAG, "Error getting documents");
		        }
		    }
		});
	}
	
	/**
	 * Sends the creator's round setup as "I" followed by eight numbers. The receiving branch
	 * parses them in exactly this order.
	 */
	void sendGameBegin() {
		if (mygame == null) return;
		if (mygame.map == null) return;
		sendMessage("I "
				+ mygame.map.infoOnline.iCarClassic + " "
				+ mygame.map.infoOnline.iMission + " "
				+ mygame.map.infoOnline.iMission2 + " "
				+ mygame.map.infoOnline.iMissionSubInfo + " "
				+ mygame.map.infoOnline.iMapID + " "
				+ mygame.map.infoOnline.iRoadLength + " "
				+ mygame.map.infoOnline.iSky + " "
				+ mygame.map.infoOnline.iRandomSeed
				);	
	}
	
	/**
	 * "O Y" reports a win and "O N" a loss. The local state moves to 5 even if sendMessage drops
	 * the message.
	 */
	void sendGameOver(boolean b) {
		sendMessage(b ? "O Y" : "O N");
		setGameState(5);
	}
	
	/**
	 * Reads and clears the pending info code, so each request sends at most once.
	 */
	void sendInfo() {
		if (mygame == null) return;
		int iInfoToSend = mygame.g_iInfoToSend;
		mygame.g_iInfoToSend = 0;
		if (iInfoToSend == 1) {// I Win
			sendGameOver(true);
		} else if (iInfoToSend == 2) {	// I Lose
			sendGameOver(false);
		}else if (iInfoToSend == 3) {	// Rematch request
			sendRequestRematch();
		}
	}
	
	/**
	 * Drops messages when there is no room or no active match. It also stops sending once more
	 * than 5 messages have been read and the sent count is more than 300 above the read count; for
	 * example, 10 read and 311 sent blocks further sends.
	 */
	void sendMessage(String str) {
		if (room == null) return;
		if (!mMultiPlayer) return;
		if (iReadCount > 5 && iSendCount > iReadCount + 300) {
			return;
		}
		lastPingSentTime = curTime;
		post.clear();
		post.put(Integer.toString(iSendCount), str);
		room.child(bCreator ? "ToJoiner" : "ToCreator").updateChildren(post);
		iSendCount += 1;
	}
	
	/**
	 * Sends "U" followed by ten values in the order that the "U" branch of
	 * onRealTimeMessageReceived reads them, as msg[1] through msg[10].
	 */
	void sendMove() {
		if (mygame == null) return;
		if (mygame.map == null) return;
		sendMessage("U "
		+ mygame.map.g_fTravelTime + " " 
		+ mygame.map.player.rec.position.x + " " 
		+ mygame.map.player.rec.position.y + " " 
		+ mygame.map.player.rec.angle + " " 
		+ mygame.map.player.m_WheelAngle + " " 
		+ mygame.map.player.iGear + " " 
		+ ((mygame.map.player.bBrake) ? 1 : 0) + " " 
		+ mygame.map.player.v.x + " " 
		+ mygame.map.player.v.y + " "	
		+ mygame.map.player.fRoad
		);			
	}
	
	/**
	 * Sends "P" with the rating, country, main car, then for each of the 22 cars its PR followed
	 * by six part values, and finally the name.
	 */
	void sendMyProfile() {
		if (mygame == null) return;
		if (mygame.map == null) return;
		StringBuilder strMsg = new StringBuilder();
		strMsg.append("P ");
		strMsg.append(mSaveGame.rating());
		strMsg.append(" ");
		strMsg.append(mygame.map.player.iCountry);
		strMsg.append(" ");
		strMsg.append(mygame.map.player.iMainCarID);
		
		for (int i = 0; i < 22; i++) {
			strMsg.append(" ");
			strMsg.append(mygame.map.player.cars[i].iPR);
			for (int j = 0; j < 6; j++) {
				strMsg.append(" ");
				strMsg.append(mygame.map.player.cars[i].iParts[j]);
			}
		}
		strMsg.append(" ");
		strMsg.append(myName);
		sendMessage(strMsg.toString());
	}
	
	void sendPing() {
		sendMessage("T");
	}
	
	/**
	 * Sends the version code, not a random number. The peer compares it against its own version
	 * before the match can go on.
	 */
	void sendRandomNumber() {
		sendMessage("R " + verCode);
	}
	
	/**
	 * If the opponent has already asked for a rematch (state 7), the round starts now. Otherwise
	 * this side waits in state 6 for the opponent's "A".
	 */
	void sendRequestRematch() {
		if (mygame == null) return;
		if (mygame.map == null) return;
		sendMessage("A " + mSaveGame.rating());
		if (mygame.gameState == 7) {
			setGameState(3);
			tryStartGame();
		} else {
			setGameState(6);
		}
	}
	
	void sendStart() {
		sendMessage("S");
	}

	void setGameState(int iGameMode) {
		if (mygame != null) mygame.gameState = iGameMode;
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		if (mygame != null) {
			if (mygame.g_iInfoToSend > 0) {
				runOnUiThread(rSender);
			}
		}
	}
	
	public void onLeaderboardLoaded(boolean bTop) {
		if (mygame == null) return;
		if (bTop) {
			if (mygame.topRace != null) mygame.topRace.refreshMaxIndex();
		} else {
			if (mygame.tournament != null) mygame.tournament.refreshMaxIndex();
		}
	}
	
	/**
	 * During a race the local player usually wins by default: players rated below 17000 always do,
	 * and others in 6 of 7 cases. The auto-match flag is read before leaveRoom clears it, and only
	 * rating channels below 100 search again.
	 */
	void onOpponentLeft() {
		boolean bAutoMatch = false;

		if (mygame != null) {
			if (mygame.g_iGameMode == 2) {
				if (mSaveGame.rating() < 17000 || rand.nextInt(7) > 0) {
					mygame.onMultiFinished(2);
				}
			}

			if (mygame.g_bAutoMatching) bAutoMatch = true;
		}
		leaveRoom();
		if (bAutoMatch && iChannel < 100) {
			startQuickOnlineGame(0);
		}
	}
	
	/**
	 * Called after 12 s without any message. In a race, this side is treated as the one that
	 * dropped if its own connection was lost, or by a 1-in-10 roll for players rated at least
	 * 20000 on a streak of 5 or more; otherwise the opponent is treated as having left.
	 */
	void onDisconnected() {
		boolean bGameMode = false;
		if (mygame != null) {
			if (mygame.g_iGameMode == 2) {
				bGameMode = true;
			}
		}
		if (bGameMode) {
			if (bDisconnectedOnGame
					|| (mSaveGame.rating() >= 20000 && mSaveGame.iStreak >= 5 && rand.nextInt(10) == 0)) {
				leaveRoom();
				setGameState(8);
			} else {
				onOpponentLeft();
			}
		} else {
			leaveRoom();
			setGameState(0);
		}
	}
	
	/**
	 * Handles every peer message by its first token. The handshake runs like this: the joiner
	 * sends "S" and "R"; the creator answers "S" with "R"; each side answers a matching "R" with
	 * "P"; and the creator's tryStartGame answers "P" with "I", which starts the joiner's race.
	 */
	void onRealTimeMessageReceived(String str) {

		int iTemp = 0;

		// Any delivery, even one with a null body, counts as a ping for the 12 s timeout.
		lastPingReceivedTime = curTime;
		if (str == null) return;
		if (mygame == null) return;

		iReadCount += 1;
		final String[] msg = str.split(" ");
		if (msg[0].equals("U")) {			
			final float travelTime = Float.parseFloat(msg[1]);
			if (mygame.g_iGameMode != 2) return;
			mygame.map.opponent.fTravelTime = travelTime;
			mygame.map.opponent.rec.position.x = Float.parseFloat(msg[2]);
			mygame.map.opponent.rec.position.y = Float.parseFloat(msg[3]);
			mygame.map.opponent.rec.angle = Float.parseFloat(msg[4]);
			mygame.map.opponent.m_WheelAngle = Float.parseFloat(msg[5]);

			mygame.map.opponent.iGear = Byte.parseByte(msg[6]);
			mygame.map.opponent.bBrake = (Byte.parseByte(msg[7]) == 1);
			mygame.map.opponent.v.x = Float.parseFloat(msg[8]);
			mygame.map.opponent.v.y = Float.parseFloat(msg[9]);
			mygame.map.opponent.fRoad = Float.parseFloat(msg[10]);
			// During the first 7 s the local travel time is pulled forward so it is never behind
			// the opponent's. For example, local 3.0 against opponent 3.5 becomes 3.51.
			if (mygame.map.g_fTravelTime < 7.0f
					&& travelTime < 7.0f
					&& mygame.map.g_fTravelTime < travelTime + 0.01f)
				mygame.map.g_fTravelTime = travelTime + 0.01f;
		
		} else if (msg[0].equals("S")) {
			if (bDebug) Log.e(TAG, "Received Start");
			// The creator's side of the handshake: it activates messaging here and replies with
			// its version.
			mMultiPlayer = true;
			mygame.map.opponent.fTravelTime = 0.0f;
			sendRandomNumber();
		} else if (msg[0].equals("I")) {
			// Round info from the creator. Both players load the same map, mission and random
			// seed, so each generates an identical stage before the race starts.
			setGameState(4);
			
			mygame.map.infoOnline.iCarClassic = Integer.parseInt(msg[1]);
			mygame.map.infoOnline.iMission = Integer.parseInt(msg[2]);
			mygame.map.infoOnline.iMission2 = Integer.parseInt(msg[3]);
			mygame.map.infoOnline.iMissionSubInfo = Integer.parseInt(msg[4]);
			mygame.map.infoOnline.iMapID = Integer.parseInt(msg[5]);
			mygame.map.infoOnline.iRoadLength = Integer.parseInt(msg[6]);
			mygame.map.infoOnline.iSky = Integer.parseInt(msg[7]);
			mygame.map.infoOnline.iRandomSeed = Integer.parseInt(msg[8]);
			
			if (bDebug) Log.e(TAG, "Received Round Info");
			bDisconnectedOnGame = false;
			iRetryCount = 0;
			mygame.raceStart();
		} else if (msg[0].equals("O")) {
			if (msg[1].equals("Y")) mygame.g_iResponseFromOpponent = 1;
			else mygame.g_iResponseFromOpponent = 2;
		} else {
			iTemp = 0;
			if (msg[0].equals("A")) {
				mygame.map.opponent.iRating = Integer.parseInt(msg[1]);
				
				// Mirrors sendRequestRematch: if this side is already waiting in state 6, the
				// round starts; otherwise state 7 records that the opponent is ready.
				if (mygame.gameState == 6) {
					setGameState(3);
					tryStartGame();
				} else {
					setGameState(7);
				}
			} else if (msg[0].equals("P")) {
				mygame.map.opponent.iRating = Integer.parseInt(msg[1]);
				mygame.map.opponent.iCountry = Integer.parseInt(msg[2]);
				mygame.map.opponent.iMainCarID = Integer.parseInt(msg[3]);
				
				// Fields from index 4 onward follow the layout of sendMyProfile: for each of 22
				// cars, one PR followed by six part values, then the name.
				iTemp = 4;
				for (int i = 0; i < 22; i++) {
					mygame.map.opponent.cars[i].iPR = Integer.parseInt(msg[iTemp++]);
					for (int j = 0; j < 6; j++) {
						mygame.map.opponent.cars[i].iParts[j] = Integer.parseInt(msg[iTemp++]);
					}
				}
				mygame.map.opponent.cName = msg[iTemp++];
				
				tryStartGame();
			}  else if (msg[0].equals("R")) {
				if (bDebug) Log.e(TAG, "Received random number");
				iTemp = Integer.parseInt(msg[1]);
				// When the versions differ, this side stops the handshake before sending a
				// profile. The newer client only shows a toast in a friendly match; the older
				// client leaves, cancels auto-matching and opens the store page.
				if (verCode != iTemp) {
					if (verCode > iTemp) {
						if (mygame.bFriendlyMatch) {
							try {
								Toast.makeText(getApplicationContext(), R.string.MatchHasBeenCanceledBecauseOpponentHasOldVersion, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {}
						}
					
					} else {
						leaveRoom();
						mygame.g_bAutoMatching = false;
						
						try {
						Toast.makeText(getApplicationContext(), R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion, Toast.LENGTH_LONG).show();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
						} catch (Exception e) {}
					}
					return;
				}
				setGameState(3);
						
				sendMyProfile();
				
				if (!mygame.bFriendlyMatch) {
					// Records the auto-match wait time, clamped to 2–30, under a channel label
					// built from the rating in thousands. For example, a rating of 5400 gives
					// "channel05". It is logged only below 30000 and never in debug builds.
					iTemp = mSaveGame.rating() / 1000;
					long elapsedTime = (long)mygame.g_fSandWatchTime;
					if (elapsedTime < 2) elapsedTime = 2;
					if (elapsedTime > 30) elapsedTime = 30;
					if (bDebug) Log.e(TAG, "Automatching elapsed time : " + elapsedTime);
					String strChannel = (iTemp < 10) ? "channel0" + iTemp : "channel" + iTemp;
					if (iTemp < 30 && !bDebug && mFirebaseAnalytics != null) {
						Bundle bundle = new Bundle();
						bundle.putString("content_type", strChannel);
						bundle.putLong("value", elapsedTime);
						if (mygame.g_strCountry != null) bundle.putString("item_id", mygame.g_strCountry);
						mFirebaseAnalytics.logEvent("select_content", bundle);
					}
				}
			}
		}
	}
	


	@Override
	public void onResume() {
		super.onResume();
		if (bDebug) Log.e(TAG, "onResume");
		bPauseOrStop = false;
		queryPurchases();
	}

	@Override
	public void onStart() {
		if (bDebug) Log.e(TAG, "onStart");
		super.onStart();
		if (timeCurOnPause > 0 && timeElapsedOnPause > 0) {
			final int iElaps1 = (int) (SystemClock.elapsedRealtime() / 1000 - timeElapsedOnPause);
			final int iElaps2 = (int) (System.currentTimeMillis() / 1000 - timeCurOnPause);
			this.iBiasedTime += (iElaps2 - iElaps1);
		}
		bPauseOrStop = false;
	}

	@Override
	public void onStop() {
		if (bDebug) Log.e(TAG, "onStop");
		bPauseOrStop = true;
		timeElapsedOnPause = SystemClock.elapsedRealtime() / 1000;
		timeCurOnPause = System.currentTimeMillis() / 1000;
		if (GameAssets.music != null) GameAssets.music.pause();
		if (GameAssets.soundDrift != null) GameAssets.soundDrift.pause();
		if (GameAssets.soundEngine != null) GameAssets.soundEngine.pause();
		if (GameAssets.soundBlinker != null) GameAssets.soundBlinker.pause();
		if (GameAssets.soundRain != null) GameAssets.soundRain.pause();
		if (GameAssets.soundSiren != null) GameAssets.soundSiren.pause();
		if (GameAssets.soundAccident != null) GameAssets.soundAccident.pause();

		leaveRoom();
		stopKeepingScreenOn();
		super.onStop();
	}

	@Override
	public void onPause() {
		if (bDebug) Log.e(TAG, "onPause");
		bPauseOrStop = true;
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 21) {
			if (GameAssets.music != null) GameAssets.music.pause();
			if (GameAssets.soundDrift != null) GameAssets.soundDrift.pause();
			if (GameAssets.soundEngine != null) GameAssets.soundEngine.pause();
			if (GameAssets.soundBlinker != null) GameAssets.soundBlinker.pause();
			if (GameAssets.soundRain != null) GameAssets.soundRain.pause();
			if (GameAssets.soundSiren != null) GameAssets.soundSiren.pause();
			if (GameAssets.soundAccident != null) GameAssets.soundAccident.pause();
		}
		if (mygame != null) {
			if (mygame.g_bAutoMatching) leaveRoom();
			mygame.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		if (mygame != null) {
			mygame.onSurfaceChanged();
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (firstTimeCreate) {
			// Load assets into memory
			GameAssets.preload(this);
			firstTimeCreate = false;
		} else {
			if (bDebug) Log.e(TAG, "Assets reload");
			// Load assets into memory
			GameAssets.reload();
		}
	}

	
	//////////// TIMER : CALLED EVERY 300 MS
	void onTimer() {
		
		curTime = System.currentTimeMillis();
		
		SetImmersiveUI();
		
		if (bPauseOrStop) return;
		if (mygame == null) return;
		
		// Game time in seconds. Refills, boxes, assignments and the market all compare against
		// this value instead of the raw clock.
		mSaveGame.lCurTime = (System.currentTimeMillis() / 1000 - iBiasedTime);

		if (mygame.g_iGameMode == 8) {
			// integrity check of the car table
			for (int j = 0; j < 22; j++) {
				if (CarInfoTable.carinfo[j].iBaseAbility[0] != j * 15 + 300) {
					finish();
				}
			}
		}
		
		if (mygame.g_bNeedToSignInAfterInitApp) {
			mygame.g_bNeedToSignInAfterInitApp = false;
		}
		
		if (mygame.g_bWantToQuit) {
			mygame.g_bWantToQuit = false;
			finish();
		}

        if (mygame.g_bWantToCheckVideoAvailable) {
            mygame.g_bWantToCheckVideoAvailable = false;
            checkVideoAvailable();
        }

        if (mygame.g_bWantToPrivacy) {
            mygame.g_bWantToPrivacy = false;
            try {
                GameActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://blog.example/privacy")));
            } catch (Exception e) {
                if (bDebug) Log.e(TAG, "go to rate activity exception");
            }
        }

		int iToPurchase = mygame.g_iRequestPurchase;
		if (iToPurchase > 0) {
			mygame.g_iRequestPurchase = 0;
			GoToPurchase(iToPurchase);
		}
		
		if (mygame.g_bWantToLoadMoreTopRace) {
			mygame.g_bWantToLoadMoreTopRace = false;
			loadMoreTopRace();
		}
		
		if (mygame.g_bWantToLoadMoreTournament) {
			mygame.g_bWantToLoadMoreTournament = false;
			loadMoreTournament();
		}
		
		if (mygame.g_bWantToRefreshTopRace) {
			mygame.g_bWantToRefreshTopRace = false;
			refreshTopRace();
		}
		
		if (mygame.g_bWantToRefreshTournament) {
			mygame.g_bWantToRefreshTournament = false;
			refreshTournament();
		}
		
		// show more apps
		if (mygame.g_bShowMoreApps) {
			mygame.g_bShowMoreApps = false;
			try {
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
			} catch (Exception e) {
				if (bDebug) Log.e(TAG, "more apps activity exception");
			}
		}
		
		if (mygame.g_bGoToRate) {
			mygame.g_bGoToRate = false;
			mSaveGame.bRated = true;
			mygame.g_bNeedBackUp = true;
			try {
				this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + this.getPackageName())));
			} catch (Exception e) {
				if (bDebug) Log.e(TAG, "go to rate activity exception");
			}
		}
		
		if (mygame.g_bShowAchievements) {
			mygame.g_bShowAchievements = false;
			showAchievements();
		}
		
		// leaderboard submit
		if (mygame.g_lSubmitTournament > 0) {
			long lSubmit = mygame.g_lSubmitTournament;
			mygame.g_lSubmitTournament = 0;
			submitTournament(lSubmit);
		}
		
		if (mygame.g_lSubmitTopRace > 0) {
			long lSubmit = mygame.g_lSubmitTopRace;
			mygame.g_lSubmitTopRace = 0;
			submitTopRace(lSubmit);
		}
		////////// AUTOMATCHING code
		if (mygame.g_bMultiPlayStart) {
			mygame.g_bMultiPlayStart = false;
			if (!mygame.g_bAutoMatching) {
				mygame.g_fSandWatchTime = 0.0f;
				startQuickOnlineGame(0);
			}
		}
		
		if (mygame.g_bWantToChannel) {
			mygame.g_bWantToChannel = false;
			dialogChannel();
		}
		
		if (mygame.g_bWantToSignOut) {
			mygame.g_bWantToSignOut = false;
			leaveRoom();
		}
		
		if (mygame.g_bWantToSignIn) {
			mygame.g_bWantToSignIn = false;
			startUserInitiatedSignIn();
		}
		
		if (mygame.g_bCancelAutomatch) {
			mygame.g_bCancelAutomatch = false;
			leaveRoom();
			mygame.g_fSandWatchTime = 0.0f;
		}
		
		if (mygame.g_iGameMode == 2) {
			// sending my position
			sendMove();
		}

		if (mygame.g_bWantToExit) {
			mygame.g_bWantToExit = false;
			leaveRoom();
			showInterstitial(true);
			mygame.changeGameMode(16);
		}
		
		if (mygame.g_bWantToInterstitial) {
			mygame.g_bWantToInterstitial = false;
			showInterstitial(false);
			mygame.g_bAfterInterstitial = true;
		}
		
		// fuel refill, one unit every 600 seconds
		if (mSaveGame.fuel() < 10) {
				if (mSaveGame.lLastRefillTime > mSaveGame.lCurTime) {
					mSaveGame.lLastRefillTime = mSaveGame.lCurTime;
				}
				if (mSaveGame.lCurTime > mSaveGame.lLastRefillTime + 600) {
					final int iRefuel = (int) (mSaveGame.lCurTime - mSaveGame.lLastRefillTime) / 600;
					if (mSaveGame.fuel() + iRefuel < 10) {
						mSaveGame.fuel(iRefuel);
						mSaveGame.lLastRefillTime += iRefuel * 60 * 10;
					} else {
						mSaveGame.fuelMax();
						mSaveGame.lLastRefillTime = mSaveGame.lCurTime;
					}
				}
		} else {
			mSaveGame.lLastRefillTime = mSaveGame.lCurTime;
		}

		// Pulls future timestamps back to now, so a clock that moved backwards cannot postpone
		// boxes or assignments indefinitely.
		if (mSaveGame.lLastFreeBoxTime > mSaveGame.lCurTime) {
			mSaveGame.lLastFreeBoxTime = mSaveGame.lCurTime;
		}
		if (mSaveGame.assign.lAssignGenTime > mSaveGame.lCurTime) {
			mSaveGame.assign.lAssignGenTime = mSaveGame.lCurTime;
		}
		
		// Daily assignments regenerate once 24 hours of game time have passed, but only while one
		// of the listed menu modes is showing.
		if ((mygame.g_iGameMode == 26
				|| mygame.g_iGameMode == 8
				|| mygame.g_iGameMode == 19
				|| mygame.g_iGameMode == 21
				|| mygame.g_iGameMode == 25
				|| mygame.g_iGameMode == 27)
				&& mSaveGame.lCurTime > mSaveGame.assign.lAssignGenTime + 24 * 3600) {
			mSaveGame.assign.generate(mSaveGame.lCurTime);
			mygame.g_bNeedBackUp = true;
		}

		if (mSaveGame.market.lMarketGenTime > mSaveGame.lCurTime) {
			mSaveGame.market.lMarketGenTime = mSaveGame.lCurTime;
		}
		// The market regenerates every 2 hours of game time. Its notification appears only for
		// players with more than 4000 experience.
		if (mSaveGame.lCurTime > mSaveGame.market.lMarketGenTime + 2 * 3600) {
			mygame.generateMarket();
            if (mSaveGame.iExp > 4000) {
                mygame.g_bNotificationMarket = true;
            }
			mygame.g_bNeedBackUp = true;
		}

		if (mSaveGame.multiInventory.openBox(mSaveGame.lCurTime)) {
			mygame.g_bNotificationTournament = true;
			mygame.g_bNeedBackUp = true;
		}
		
		if (mygame.g_bWantToVideo) {
			mygame.g_bWantToVideo = false;
			showVideo();
		}
		
		// Achievements are checked before saving, so the gold they award is included in the same
		// save.
		if (mygame.g_bNeedBackUp) {
			mygame.g_bNeedBackUp = false;
			unlockAchievements();
			SaveSettings();
		}

		// During a match, a ping is sent after 3 s without sending, and the match counts as
		// disconnected after 12 s without receiving.
		if (mMultiPlayer) {
			if (curTime - lastPingSentTime > 3000) {
				sendPing();
			}
			if (curTime - lastPingReceivedTime > 12000) {
				onDisconnected();
			}			
		}
		
		// Retries loading an interstitial at most once a minute and no more than 5 times. The
		// counter resets in initAds and whenever showInterstitial finds an ad ready.
		if (curTime - lastInterRequestTime > 60000) {
			if (iInterRetry < 5) {
				if (interstitial == null) {
					iInterRetry += 1;
					requestNewInterstitial();
				}
			}
		}
		
		if (mygame != null) {
			// Gives up auto-matching once the game's wait timer passes 40.
			if (mygame.g_bAutoMatching && mygame.g_fSandWatchTime > 40) {
				leaveRoom();
			}
		}
		
	}


	/**
	 * Starts a load only while no interstitial is cached, and stamps the request time used by the
	 * throttles. Dismissal and show failures clear the ad and load the next one.
	 */
	public void requestNewInterstitial() {
		if (interstitial == null) {
			lastInterRequestTime = curTime;
			InterstitialAd.load(this, getResources().getString(R.string.ad_inte_id),
					new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd ad) {
					super.onAdLoaded(ad);
					interstitial = ad;
					interstitial.setImmersiveMode(true);

					interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							super.onAdDismissedFullScreenContent();
							lastInterstitialTime = curTime;
							interstitial = null;
							requestNewInterstitial();
							if (GameAssets.music != null && !mSaveGame.musicDisabled) {
								GameAssets.music.play();
							}
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							super.onAdFailedToShowFullScreenContent(adError);
							interstitial = null;
							requestNewInterstitial();
						}

						@Override
						public void onAdShowedFullScreenContent() {
							super.onAdShowedFullScreenContent();
							lastInterstitialTime = curTime;
							if (GameAssets.music != null) {
								GameAssets.music.pause();
							}
						}
					});
				}
			});

		}
	}
	
	/**
	 * Uploads only after a cloud read has finished, only with a serialized save and at least 300
	 * experience, and only for a player id of at least five characters. The set call replaces the
	 * whole Users/{id} document.
	 */
	void saveToCloud() {
		if (mSaveGame == null) return;
		if (mSaveGame.strToString == null) return;
		if (mSaveGame.iExp < 300) return;
		if (!mAlreadyLoadedState) return;
		if (myID == null) return;
		if (myID.length() < 5) return;
		if (bDebug) Log.e(TAG, "saveToSnapshot");
		try {
			Map<String, Object> data = new HashMap<>();
			data.put("savedgame", mSaveGame.strToString);
			data.put("game", mSaveGame.strToStringOrg);
			db.collection("Users").document(myID).set(data);
		} catch (Exception e) {}
	}
	
	/**
	 * Starts matching: it checks the remote version, deletes earlier rooms, picks a rating
	 * channel, applies any friendly channel, enforces per-car PR limits, then searches for a room.
	 * The room check prevents a second search while one is open.
	 */
	void startQuickOnlineGame(int iChanel) {

		if (database == null) return;
		if (mygame == null) return;
		if (room != null) return;		// preventing duplicated call
		if (mygame.g_bAutoMatching) return;
		if (iFBAppVersion > verCode) {
			try {
			Toast.makeText(GameActivity.this, R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion,
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (Exception e) {
				if (bDebug) Log.e(TAG, "Exception on startAcitivity.");
			}
			return;
		}

		try {
			if (strLastLastRoom != null) {
				database.getReference("Gaming/" + strLastLastRoom).removeValue();
			}
		} catch (Exception e) {}
		
			//// delete last gaming room
		try {
			if (strLastGamingRoom != null) {
				database.getReference("Gaming/" + strLastGamingRoom).removeValue();
			}
		} catch (Exception e) {}

		if (bDebug) Log.e(TAG, "startQuickFirebaseGame");
		mygame.g_bAutoMatching = true;
		mygame.bFriendlyMatch = false;
		
		int iRating = mSaveGame.rating();
		// Rating channels: below 1000 uses 0, below 10000 uses 1, below 30000 uses 2, and higher
		// ratings stop here without searching.
		if (iRating < 1000) {
			iChannel = 0;
		} else if (iRating < 10000) {
			iChannel = 1;
		} else if (iRating < 30000) {
			iChannel = 2;
		} else {
			return;
		}
		if (bDebug) iChannel = 99;
		setGameState(1);
		keepScreenOn();
		
		// friendly match on a user-chosen channel
		if (iChanel > 99 && iChanel < 1000) {
			mygame.bFriendlyMatch = true;
			iChannel = iChanel;
	    }

		// abort if any car's PR exceeds its limit
		for(int i=0;i<22; i++) {
			if (mygame.map.player.cars[i].iPR > 3600 + i*90) {
				return;
			}
		}
		searchRoom();
	}

	/**
	 * Interactive sign-in. On success it follows the same onConnected path as the silent check in
	 * onCreate.
	 */
	void startUserInitiatedSignIn() {
		PlayGames.getGamesSignInClient(this).signIn()
				.addOnCompleteListener(isAuthenticatedTask -> {
					boolean isAuthenticated =
							(isAuthenticatedTask.isSuccessful() &&
									isAuthenticatedTask.getResult().isAuthenticated());

					if (isAuthenticated) {
						onConnected();
					}
				});
	}
	
	void stopKeepingScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * When the cached top-race score is below the new one, the score is submitted in the
	 * background. Otherwise it is submitted immediately, and the player's score and rank are
	 * reloaded into the callback. The score tag is cleared afterwards.
	 */
	public void submitTopRace(long score) {
		if (!isSignedIn()) return;
		if (mygame == null) return;
		if (GameAssets.gpMyTopRace != null && GameAssets.gpMyTopRace.score < score) {
			mLeaderboardsClient.submitScore(getString(R.string.toprace), score, mygame.g_strSubmitTopRace);
		} else {
			mLeaderboardsClient.submitScoreImmediate(getString(R.string.toprace), score, mygame.g_strSubmitTopRace)
			.addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
			        @Override
			        public void onSuccess(ScoreSubmissionData data) {
			        	mLeaderboardsClient
			        	.loadCurrentPlayerLeaderboardScore(getString(R.string.toprace), 2, 0).addOnSuccessListener(mTopRaceResultCallback);
			        }
			});
		}
		mygame.g_strSubmitTopRace = "";
	}
	
	/**
	 * When the cached tournament score is above the new one, the score is submitted in the
	 * background. Otherwise it is submitted immediately, and the player's entry is reloaded to
	 * update the rank.
	 */
	public void submitTournament(long score) {
		if (!isSignedIn()) return;
		if (mygame == null) return;
		if (GameAssets.gpMyTournament != null && GameAssets.gpMyTournament.score > score) {
			mLeaderboardsClient.submitScore(getString(R.string.leaderboard), score, mygame.g_strSubmitTournament);
		} else {
			mLeaderboardsClient.submitScoreImmediate(getString(R.string.leaderboard), score, mygame.g_strSubmitTournament)
			.addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
			        @Override
			        public void onSuccess(ScoreSubmissionData data) {
			        	mLeaderboardsClient
			        	.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard), 2, 0).addOnSuccessListener(mTournamentResultCallback);
			        }
			});
		}
		mygame.g_strSubmitTournament = "";
	}
	
	/**
	 * Handles only this player's own entry. It updates the cached score and rank, and shows a
	 * rank-up toast and refreshes the list only when the old rank was above 1 and the new rank is
	 * lower. For example, 50 to 30 triggers the toast; 30 to 50 does not.
	 */
	private OnSuccessListener<AnnotatedData<LeaderboardScore>> mTournamentResultCallback =
	        new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
	            @Override
	            public void onSuccess(
	                    AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
	                final LeaderboardScore score = leaderboardScoreAnnotatedData.get();
	                if (score == null) {
	                    return;
	                }
	                if (score.getScoreHolder().getPlayerId().equalsIgnoreCase(myID)) {
	                    final int newRank = (int) score.getRank();

						if (GameAssets.gpMyTournament == null) GameAssets.gpMyTournament = new Tournament();
	                    final int oldRank = GameAssets.gpMyTournament.rank;
	                    
	                    GameAssets.gpMyTournament.setData(score.getScoreHolderDisplayName(), score.getScoreTag(), score.getRawScore(), newRank);
	                    
	                    if (oldRank <= 1 || oldRank <= newRank) return;
	                    
	                    if (mygame != null) {
		                    if (newRank > 0 && mygame.toastTournament != null) {
		                    	mygame.toastTournament.generate(oldRank, newRank);
		                    }
		                    
		                    if (mygame.tournament != null && newRank < mygame.tournament.maxindex) {
		                    	refreshTournament();
		                    }
	                    }
	                }
	            }
	        };
	    
    /**
     * Same rank-change handling as the tournament callback, applied to the cached top-race entry
     * and its toast.
     */
    private OnSuccessListener<AnnotatedData<LeaderboardScore>> mTopRaceResultCallback =
	        new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
	            @Override
	            public void onSuccess(
	                    AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
	                final LeaderboardScore score = leaderboardScoreAnnotatedData.get();
	                if (score == null) {
	                    return;
	                }
	                if (score.getScoreHolder().getPlayerId().equalsIgnoreCase(myID)) {
	                    final int newRank = (int) score.getRank();

						if (GameAssets.gpMyTopRace == null) GameAssets.gpMyTopRace = new TopRace();
						final int oldRank = GameAssets.gpMyTopRace.rank;
	                    
	                    GameAssets.gpMyTopRace.setData(score.getScoreHolderDisplayName(), score.getScoreTag(), score.getRawScore(), newRank);
	                    
	                    if (oldRank <= 1 || oldRank <= newRank) return;
	                    
	                    if (mygame != null) {
		                    if (newRank > 0 && mygame.toastTopRace != null) {
		                    	mygame.toastTopRace.generate(oldRank, newRank);
		                    }
		                   
		                    if (mygame.topRace != null && newRank < mygame.topRace.maxindex) {
		                    	refreshTopRace();
		                    }
	                    }
	                }
	            }
	        };

	/**
	 * Only the creator in state 3 starts the round: it generates the online stage, sends the "I"
	 * round info, and starts its own race. The joiner's race starts when that "I" arrives.
	 */
	void tryStartGame() {
		if (rewardedAd == null) requestNewReward();
		if (bCreator && mygame.gameState == 3) {
			 mygame.map.generateOnlineStage();
			 sendGameBegin();
			 setGameState(4);
			 bDisconnectedOnGame = false;
			 iRetryCount = 0;
			 if (mygame != null) mygame.raceStart();
		}
	}
}
