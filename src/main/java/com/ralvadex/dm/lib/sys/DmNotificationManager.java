/*
 * Turns an incoming push-message Intent into a system notification, with side effects in the app's
 * stores and calendar. processNotification parses the Intent extras into a Payload and drops
 * pushes meant for another user or another FCM token. It marks the related history item or
 * personal offer as unreviewed and, for appointment types, rewrites a calendar event with
 * reminders; showNotification then picks a target activity by payload type and posts the
 * notification. The instance's counter supplies each notification id and PendingIntent request
 * code. Several steps wait on Rx sources with blockingFirst, so the calling thread is held until
 * those calls finish.
 */
package com.ralvadex.dm.lib.sys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ralvadex.dm.lib.ActivateDeviceActivity;
import com.ralvadex.dm.lib.CarActivity;
import com.ralvadex.dm.lib.CarCreditActvity;
import com.ralvadex.dm.lib.CarInsuranceActivity;
import com.ralvadex.dm.lib.CarStatusActivity;
import com.ralvadex.dm.lib.ChatActivity;
import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.FinesTaxesDetailActivity;
import com.ralvadex.dm.lib.ManageUsersActivity;
import com.ralvadex.dm.lib.MasterInfoActivity;
import com.ralvadex.dm.lib.NewsActivity;
import com.ralvadex.dm.lib.OfferViewerActivity;
import com.ralvadex.dm.lib.OrderCallActivity;
import com.ralvadex.dm.lib.QADealerMessagesActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.ServiceActivity;
import com.ralvadex.dm.lib.ServiceAutoParts;
import com.ralvadex.dm.lib.ServiceRegistrationActivity;
import com.ralvadex.dm.lib.WorkOrderActivity;
import com.ralvadex.dm.lib.domain.BaseServiceRequest;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.Payload;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.network.DmApi;
import com.ralvadex.dm.lib.stores.chat.ChatStore;
import com.ralvadex.dm.lib.stores.dealers.DealerChatStore;
import com.ralvadex.dm.lib.stores.dealers.DealersStore;
import com.ralvadex.dm.lib.stores.services.ServicesStore;
import com.ralvadex.dm.lib.stores.user.UserStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DmNotificationManager
 {

	 /**
	  * Channel id used both to create the Android O+ channel and to bind each builder to it.
	  */
	 private static final String NOTIFICATION_CHANNEL_ID_INFO = "motorcar";

	/**
	 * Starting value for counter; the first notification posted by an instance gets id 88888, the
	 * next 88889.
	 */
	private static final int COUNTER_INIT = 88888;

	private Context context;
	private NotificationManager notificationManager;
	private DealersStore dealersStore;
	/**
	 * Serves as both the notification id and the PendingIntent request code, then is incremented
	 * after each post. It lives only in this instance, so a new instance starts again at
	 * COUNTER_INIT, and notify replaces any still-shown notification that has the same id.
	 */
	private int counter = COUNTER_INIT;

	 // Соответствие типов пушей в БД и типов истории
	private static Map<Integer, UserHistoryItem.ItemType> userHistoryItemTypeMap = new HashMap<Integer, UserHistoryItem.ItemType>();

	static {
		// Types missing from this map, such as 10 to 13 or 20, get no history type, so
		// updateUserHistoryItemReviewStatusIfNecessary leaves them alone.
		userHistoryItemTypeMap.put(1, UserHistoryItem.ItemType.ServiceMaintenance);
		userHistoryItemTypeMap.put(2, UserHistoryItem.ItemType.ServiceMaintenance);
		userHistoryItemTypeMap.put(3, UserHistoryItem.ItemType.ServiceMaintenance);
		userHistoryItemTypeMap.put(4, UserHistoryItem.ItemType.Service);
		userHistoryItemTypeMap.put(5, UserHistoryItem.ItemType.Service);
		userHistoryItemTypeMap.put(6, UserHistoryItem.ItemType.Service);
		userHistoryItemTypeMap.put(7, UserHistoryItem.ItemType.TestDrive);
		userHistoryItemTypeMap.put(8, UserHistoryItem.ItemType.TestDrive);
		userHistoryItemTypeMap.put(9, UserHistoryItem.ItemType.TestDrive);
		userHistoryItemTypeMap.put(14, UserHistoryItem.ItemType.Insurance);
		userHistoryItemTypeMap.put(15, UserHistoryItem.ItemType.Insurance);
		userHistoryItemTypeMap.put(16, UserHistoryItem.ItemType.Credit);
		userHistoryItemTypeMap.put(17, UserHistoryItem.ItemType.Credit);
		userHistoryItemTypeMap.put(18, UserHistoryItem.ItemType.Call);
		userHistoryItemTypeMap.put(19, UserHistoryItem.ItemType.Call);
		userHistoryItemTypeMap.put(22, UserHistoryItem.ItemType.AutoPart);
		userHistoryItemTypeMap.put(23, UserHistoryItem.ItemType.AutoPart);
	}

	 /**
	  * Fetches the system NotificationManager and the DealersStore singleton once; both are reused
	  * for every push this instance handles.
	  */
	 public DmNotificationManager(Context context) {
		this.context = context;
		counter = COUNTER_INIT;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		dealersStore =  DealersStore.getInstance();
	 }

	/**
	 * Any parsing exception, such as malformed aps JSON or a non-numeric type or date, is logged
	 * here and the push is dropped without a notification.
	 */
	public void processNotification(Intent intent, ContentResolver contentResolver) {
		Payload payload = null;
		try {
			payload = parsePayload(intent);
		} catch (Exception e) {
			Log.d("codand", "Exception during notification parsing: " + e.getMessage());e.printStackTrace();
		}
		// parsePayload returns null when the Intent is null or lacks the "type" or "aps" extra.
		if (payload == null) return;

		// 1. Проверяем принадлежность пуша текущему пользователю
		if (!userHasAccessToNotification(payload.userId)) return;

		// 2. Выставляем статус на событии (помечаем как непросмотренное)
		updateUserHistoryItemReviewStatusIfNecessary(payload.id, payload.type);if(payload.type == 10) updatePersonalOfferReviewStatusIfNecessary(payload.id);

		// 3. Показываем уведомление
		Log.d("codand", "Notification processing: " +
														(payload.id != null ? payload.id : "") +
														"; " + payload.type +
														"; " + payload.date +
														"; " + payload.alert +
														"; " + payload.badge +
														"; " + payload.sound);
		// A push that carries a token is shown only if it equals the locally stored FCM token; a
		// push without one skips this check. The history and personal-offer statuses above have
		// already been updated by the time this check can return.
		if (payload.gcmToken != null) {
			String currentGcmToken = Preferences.loadFCMToken(context);
			if (!currentGcmToken.equals(payload.gcmToken)) return;
		}

		// Every notification uses the upper-cased app name as its title.
		String title = context.getResources().getString(R.string.app_name).toUpperCase();
		boolean calendarNotification;
		// Only types 1, 2, 4, 5, 7 and 8 touch the calendar; types 3, 6 and 9 still map to history
		// types but go no further than this switch.
		switch (payload.type) {
			case 1:
			case 2:
			case 4:
			case 5:
			case 7:
			case 8:
				calendarNotification = true;
				break;
			default:
				calendarNotification = false;
		}
		// A calendar update also needs a date and an id, and is skipped entirely when Settings.KMR
		// is set.
		if (calendarNotification && payload.date != null && payload.id != null && !Settings.KMR) {
			DmApi api = ((DmApplication) DmApplication.getStaticContext()).getApi();
			TimeSlot timeSlot = null;
			// Set to true for the middle type of each group (2, 5, 8); for those types the old
			// calendar event is only deleted and no new one is added.
			boolean isUserIsPlaining = false;
			String DealerId = null;

			// The request is fetched synchronously by type group: 1 to 3 as a planned service, 4
			// to 6 as a service, 7 to 9 as a test drive. Any failure is printed and leaves
			// timeSlot and DealerId null, so the event falls back to payload.date.
			try {
				BaseServiceRequest request = null;
				if (payload.type == 1 || payload.type == 2 || payload.type == 3) {
					request = (BaseServiceRequest) api.getPlanServiceRequestRx(payload.id).blockingFirst();
					if (payload.type == 2)
						isUserIsPlaining = true;
					else isUserIsPlaining = false;
				}

				if (payload.type == 4 || payload.type == 5 || payload.type == 6) {
					request = (BaseServiceRequest) api.getServiceRequestRx(payload.id).blockingFirst();
					if (payload.type == 5)
						isUserIsPlaining = true;
					else isUserIsPlaining = false;
				}

				if (payload.type == 7 || payload.type == 8 || payload.type == 9) {
					request = (BaseServiceRequest) api.getTestDriveRequestRx(payload.id).blockingFirst();
					if (payload.type == 8)
						isUserIsPlaining = true;
					else isUserIsPlaining = false;
				}

				if (request != null) {
					timeSlot = request.getActiveTimeslot();
					DealerId = request.getDealerId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With Settings.YAR set, no calendar change happens, but the notification is still
			// shown.
			if (!Settings.YAR) {
				// Напоминания за сутки и за два часа (в минутах)
				ArrayList<Integer> minutes = new ArrayList<>();
				minutes.add(1440);
				minutes.add(120);

				// Both calendar permissions must already be granted; without them the calendar is
				// left as is and processing goes on to the notification.
				int hasWriteCalendarPermission = ContextCompat.checkSelfPermission(DmApplication.getStaticContext(), Manifest.permission.WRITE_CALENDAR);
				int hasReadCalendarPermission = ContextCompat.checkSelfPermission(DmApplication.getStaticContext(), Manifest.permission.READ_CALENDAR);

				if (hasWriteCalendarPermission == PackageManager.PERMISSION_GRANTED && hasReadCalendarPermission == PackageManager.PERMISSION_GRANTED) {
					// The delete by payload.id runs before any add. So for types 1, 4 and 7 the
					// event is replaced, not duplicated, and for types 2, 5 and 8 it is only
					// removed.
					Utils.deleteEventFromCalendar(context, payload.id);
					if (!isUserIsPlaining) {
						// The event text starts as the push alert. It is replaced by a formatted
						// dealer name, address and first phone when the dealer loads; missing
						// fields become empty strings, and on any failure the alert is kept.
						String message = payload.alert;
							if (DealerId != null) {
								try {
									DealerShort dealerShort = dealersStore.getDealerShort(DealerId).blockingFirst();
									String dealerName = dealerShort.getName() != null ? dealerShort.getName() : "";
									String dealerAddress = dealerShort.getAddress() != null ? dealerShort.getAddress() : "";
									String dealerPhone = dealerShort.phones != null && !dealerShort.phones.isEmpty() ? dealerShort.phones.get(0) : "";
									message = context.getString(R.string.RequestNotificationCalendarMessage, dealerName, dealerAddress, dealerPhone);
								} catch (Exception e) {
									Log.e("codand", "DMNotificationManager : Error in dealer", e);
								}
							}
						// When the request had no active slot, or could not be loaded, a TimeSlot
						// built from payload.date is used instead.
						Utils.addEventToCalender(context, getCalendarTitle(payload, context.getResources()), message, timeSlot == null ? new TimeSlot(payload.date) : timeSlot, payload.id, minutes, contentResolver);
					}
				}
			}
		}

		// Runs whatever the calendar step did, but showNotification can still return without
		// posting for chat pushes.
		showNotification(title, payload);
	}
	
	/**
	 * Cancels every notification of the app that is still shown, including those posted with this
	 * instance's counter ids.
	 */
	public void terminate() {
		notificationManager.cancelAll();
	}

	/**
	 * Builds the notification, chooses the activity to open from payload.type through a nested
	 * if/else chain, and posts it with the current counter as its id. Types that match no branch
	 * open ServiceRegistrationActivity.
	 */
	@SuppressLint("CheckResult")
    private void showNotification(String title, Payload payload) {
		NotificationCompat.Builder builder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// A local NotificationManager is fetched just to register the channel; posting below
			// uses the field. Registering an existing channel id again does not create a second
			// channel.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_INFO, context.getString(R.string.notification_channel_name_info), NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(context.getString(R.string.notification_channel_description_info));
			channel.enableLights(true);
			channel.enableVibration(true);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}

			builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_INFO).setChannelId(NOTIFICATION_CHANNEL_ID_INFO);
		}
			else {
			// Before Android O there are no channels, so the builder is created without one.
			builder = new NotificationCompat.Builder(context);}

		// The alert is rendered through Utils.fromHtml, so markup in the push text is shown
		// formatted.
		builder.setSmallIcon(R.drawable.icon_lollipop_notification)
				.setContentTitle(title)
				.setContentText(Utils.fromHtml(payload.alert))
				.setAutoCancel(true);

		Intent intent = null;
		// Type 99 passes the alert text when there is one and falls back to the message id only
		// when the alert is null.
		if(payload.type == 99) {
			intent = new Intent(context, OfferViewerActivity.class);
			intent.putExtra("is_from_push", true);
			if (payload.alert != null) {
				intent.putExtra("text", payload.alert);
			} else {
				intent.putExtra("message_id", payload.id);
			}
			intent.putExtra("is_personal", true);
		}else {
			// Types 10 and 11 both open the offer viewer, and is_personal is true only for type
			// 10.
			if (payload.type == 11 || payload.type == 10) {
				intent = new Intent(context, OfferViewerActivity.class);
				intent.putExtra("is_personal", payload.type == 10);
				intent.putExtra("is_from_push", true);
				intent.putExtra("offer_id", payload.id);
			} else {
				if (payload.type == 14 || payload.type == 15) {
					intent = new Intent(context, CarInsuranceActivity.class);
					intent.putExtra("service_id", payload.id);
					intent.putExtra("state", ServiceActivity.ServiceItem.CAR_INSURANCE.getId());
					intent.putExtra("is_from_push", true);
				} else {
					// With Settings.CHAT, chat data is reloaded synchronously and the chat is
					// marked unreviewed. Under KMR a fixed dealer id replaces payload.id and all
					// messages are reloaded.
					if (payload.type == 12) {
						intent = new Intent(context, ChatActivity.class);

					if (Settings.CHAT) {
						ChatStore chatStore = ChatStore.getInstance();
						chatStore.getChatsListDataSource().reloadData().blockingFirst();

						final String dealerId = Settings.KMR
							? "KIA_dealer_ID"
							: payload.id;

						if (!Settings.KMR)
							intent.putExtra("dealer_ID", payload.id);

						intent.putExtra("from_push", true);

						if (Settings.KMR)
							chatStore.getChatMessagesAllDataSource().reloadData().blockingFirst();
						else
							chatStore.getChatMessagesDataSource(dealerId).reloadData().blockingFirst();

						chatStore.setChatReviewStatus(dealerId, false);

						// Returning here posts nothing and leaves counter unchanged; the reloaded
						// data and the unreviewed status stay in place.
						if(DmApplication.getApp().isAppInForeground()) return;
					}
					else {
						// Without chat support the push opens the dealer message screen. The
						// dialog marked unreviewed is the fixed KMR one or the one for payload.id.
						intent = new Intent(context, QADealerMessagesActivity.class);

						if (Settings.KMR) {
							intent.putExtra("without_dealer", true);
							DealerChatStore.getInstance().setDealerDialogReviewStatus("KIA_dealer_ID", false);
						}
						else {
							intent.putExtra("dealer_ID", payload.id);
							ChatStore.getInstance().setChatReviewStatus(payload.id, false);
							DealerChatStore.getInstance().setDealerDialogReviewStatus(payload.id, false);
						}
					}
				}
				else {
					if (payload.type == 24) {
						intent = new Intent(context, QADealerMessagesActivity.class);
						// The employee is loaded synchronously before the intent is built, so a
						// failing request throws out of showNotification.
						Employee employee = DmApplication.getApp().getApi().getEmployee(payload.id).blockingFirst();
						DealerChatStore.getInstance().clearEmployeeHistory(payload.id);
						intent.putExtra("employee", employee);
					}
					else {
						if (payload.type == 16 || payload.type == 17) {
							intent = new Intent(context, CarCreditActvity.class);
							intent.putExtra("service_id", payload.id);
							intent.putExtra("state", ServiceActivity.ServiceItem.CAR_CREDIT.getId());
							intent.putExtra("is_from_push", true);
						} else {
							if (payload.type == 18 || payload.type == 19) {
								intent = new Intent(context, OrderCallActivity.class);
								intent.putExtra("service_id", payload.id);
								intent.putExtra("state", ServiceActivity.ServiceItem.ORDER_CALL.getId());
								intent.putExtra("is_from_push", true);
							} else {
								if (payload.type == 20) {
									intent = new Intent(context, WorkOrderActivity.class);
									intent.putExtra("is_from_push", true);
								} else {
									if (payload.type == 22 || payload.type == 23) {
										intent = new Intent(context, ServiceAutoParts.class);
										intent.putExtra("service_id", payload.id);
										intent.putExtra("state", ServiceActivity.ServiceItem.AUTO_PARTS.getId());
										intent.putExtra("is_from_push", true);
									} else {
										// Type 37 removes the stored telematics car and reloads
										// vehicles. Type 36 fetches the vehicle profile on the io
										// scheduler and stores it only if it has a device number;
										// errors are ignored, and the notification is posted
										// before the fetch ends.
										if (payload.type == 36 || payload.type == 37) {
											if(payload.type == 37) {
												Preferences.removeTelematicsCar(context);
												UserStore.getInstance().loadUserVehicles();
											}
											else {
												DmApplication.getApp().getApi().getVehicleProfile(payload.id)
													.subscribeOn(Schedulers.io())
													.observeOn(AndroidSchedulers.mainThread())
													.subscribeWith(new DefaultObserver<UserVehicle>() {
														@Override
														public void onNext(UserVehicle userVehicle) {
															if(userVehicle.getDeviceNumber() != null) {
																// The last argument is true only for MASTER access.
																Preferences.addTelematicsCar(context, userVehicle.getId(), userVehicle.getDeviceNumber(), userVehicle.getAccessType() == UserVehicle.AccessType.MASTER);
																UserStore.getInstance().loadUserVehicles();
															}
														}

														@Override
														public void onError(Throwable e) {

														}

														@Override
														public void onComplete() {

														}
													});
											}

											// Both types 36 and 37 open the same screen, and the
											// push type is passed as "state" so the screen can
											// tell them apart.
											intent = new Intent(context, ActivateDeviceActivity.class);
											intent.putExtra("extra_id", payload.id);
											intent.putExtra("state", payload.type);
											intent.putExtra("alert", payload.alert);
											intent.putExtra("is_from_push", true);
										} else {
											if (payload.type == 39 || payload.type == 38) {
												intent = new Intent(context, ManageUsersActivity.class);
												intent.putExtra("extra_id", payload.id);
												intent.putExtra("state", payload.type);
												intent.putExtra("alert", payload.alert);
												// Unlike the other fields, the phone numbers come
												// from the aps JSON; they are null when absent.
												intent.putExtra("newPhone", payload.newPhone);
												intent.putExtra("oldPhone", payload.oldPhone);
												intent.putExtra("is_from_push", true);
											} else {
												if (payload.type == 35) {
													intent = new Intent(context, NewsActivity.class);
												} else {
													// These types, like 35 above, open the target screen
													// with no extras.
													if (payload.type == 85 || payload.type == 86 || payload.type == 91) {
														intent = new Intent(context, CarActivity.class);
													} else {
														if(payload.type == 34) {
															intent = FinesTaxesDetailActivity.getFineIntentForPush(context, payload.id);
														}
														else {
															if(payload.type == 33) {
																intent = FinesTaxesDetailActivity.getTaxIntentForPush(context, payload.id);
															}
															else {
																if (payload.type == 40) {
																	intent = new Intent(context, MasterInfoActivity.class);
																	// The employee is fetched synchronously here as
																	// well, together with a flag that asks the screen to
																	// offer a rating.
																	intent.putExtra("employee", DmApplication.getApp().getApi().getEmployee(payload.id).blockingFirst());
																	intent.putExtra("rate_employee", true);
																} else {
																	if (payload.type == 94) {
																		intent = new Intent(context, CarStatusActivity.class);
																		intent.putExtra("extra_from_push", true);
																		intent.putExtra("extra_device_id", payload.id);
																	} else {
																		// По умолчанию переходим на экран записи на сервис
																		intent = new Intent(context, ServiceRegistrationActivity.class);
																		// This is the fallback branch: "state" is set only
																		// for types 1 to 9, so any other unmatched type,
																		// such as 13, opens with only service_id and
																		// is_from_push.
																		intent.putExtra("service_id", payload.id);
																		if (payload.type == 1 || payload.type == 3 || payload.type == 2) {
																			// Переходим на TO
																			intent.putExtra("state", ServiceActivity.ServiceItem.TO.getId());
																		}
																		if (payload.type == 4 || payload.type == 6 || payload.type == 5) {
																			// Переходим на SO
																			intent.putExtra("state", ServiceActivity.ServiceItem.SO.getId());
																		}
																		if (payload.type == 7 || payload.type == 9 || payload.type == 8) {
																			// Переходим на TD
																			intent.putExtra("state", ServiceActivity.ServiceItem.TD.getId());
																		}
																		intent.putExtra("is_from_push", true);
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			}
		}

		// The manifest-declared parent chain of NewsActivity is placed under the target, so Back
		// from it leads into the app and not out of it.
		TaskStackBuilder backStack = TaskStackBuilder.create(context);
		backStack.addParentStack(NewsActivity.class);
		backStack.addNextIntent(intent);

		// A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting the
		// extras of an earlier pending notification.
		PendingIntent contentIntent = backStack.getPendingIntent(counter, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(contentIntent);
		// Requests a blue light that is on for 1000 ms and off for 1000 ms.
		builder.setLights(Color.BLUE, 1000, 1000);

		Notification notification = builder.build();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_SOUND;
        // Posts with the current counter and then advances it, so the next notification and its
        // PendingIntent get fresh numbers.
        notificationManager.notify(counter, notification);
        counter++;
	}
	
	/**
	 * Requires the "type" and "aps" extras. The type must be a numeric string, and a non-numeric
	 * one throws NumberFormatException to the caller.
	 */
	private Payload parsePayload(Intent intent) throws JSONException, ParseException {
		if (intent == null || !intent.hasExtra("type") || !intent.hasExtra("aps")) return null;

		Payload payload = new Payload();

		if(intent.hasExtra("id")) {
			payload.id = intent.getStringExtra("id");
		}else{
			payload.id = null;
		}

		payload.type = Integer.parseInt(intent.getStringExtra("type"));

		if(intent.hasExtra("date")) {
			// The date extra holds seconds and is scaled to milliseconds; for example "2" becomes
			// 2000 ms after the epoch.
			payload.date = new Date(Long.parseLong(intent.getStringExtra("date")) * 1000L);
		}else{
			payload.date = null;
		}

		JSONObject aps = new JSONObject(intent.getStringExtra("aps"));
		// Each aps key is copied only when present and not JSON null; otherwise the Payload field
		// keeps its default.
		if (aps.has("alert") && !aps.isNull("alert")) {
			payload.alert = aps.optString("alert", "");
		}
		if (aps.has("badge") && !aps.isNull("badge")) {
			payload.badge = aps.optInt("badge", -1);
		}
		if (aps.has("sound") && !aps.isNull("sound")) {
			payload.sound = aps.optString("sound", "");
		}

		if (aps.has("newPhone") && !aps.isNull("newPhone")) {
			payload.newPhone = aps.optString("newPhone", "");
		}
		if (aps.has("oldPhone") && !aps.isNull("oldPhone")) {
			payload.oldPhone = aps.optString("oldPhone", "");
		}

		if(intent.hasExtra("token")) {
			payload.gcmToken = intent.getStringExtra("token");
		}

		if(intent.hasExtra("userId")) {
			payload.userId = intent.getStringExtra("userId");
		}

		return payload;
	}

	/**
	 * Выставляет статус на событии (что его нет в истории просмотренных)
	 *
	 * @param id идентификатор события
	 * @param typeId id типа события
	 */
	private static void updateUserHistoryItemReviewStatusIfNecessary(String id, int typeId) {
		if (id == null) return;
		// Only ids with a type found in the static map are marked unreviewed; chat type 12, for
		// example, changes nothing here.
		UserHistoryItem.ItemType itemType = userHistoryItemTypeMap.get(typeId);
		if (itemType == null) return;
		ServicesStore.getInstance().setUserHistoryItemReviewStatus(id, itemType, false);
	}

	/**
	 * Passes a new personal offer id to UserStore; a null id is ignored.
	 */
	private void updatePersonalOfferReviewStatusIfNecessary(String id){
		if(id == null) return;

		UserStore.getInstance().handleNewPersonalOffer(id);
	}

	private boolean userHasAccessToNotification(String userId) {
		// A push with no userId or an empty one counts as meant for everyone. Otherwise it needs a
		// stored user id that matches ignoring case, and with none stored the answer is false.
		if (userId == null || userId.isEmpty()) return true;
		boolean hasAccess = Preferences.loadUserId(context) != null && Preferences.loadUserId(context).equalsIgnoreCase(userId);
		return hasAccess;
	}

	private String getCalendarTitle(Payload payload, Resources resources)
	{
		// Picks the event title by type group (1 to 3, 4 to 6, 7 to 9); any other type gets an
		// empty title.
		switch (payload.type) {
			case 1:
			case 2:
			case 3:
				return resources.getString(R.string.ToCalendarEventTitle);
			case 4:
			case 5:
			case 6:
				return resources.getString(R.string.SoCalendarEventTitle);
			case 7:
			case 8:
			case 9:
				return resources.getString(R.string.TdCalendarEventTitle);
			default:
				return "";
		}
	}
}
