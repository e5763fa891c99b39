/*
 * Maps Android data binding layouts to their generated binding classes. getDataBinder takes a
 * layout resource id and an inflated root view, checks the view's tag against the one string it
 * expects for that layout, and builds the matching binding. getLayoutId goes the other way,
 * turning a root-view tag back into a layout id. convertBrIdToString turns a binding-resource id
 * into its name by indexing a string table held in a nested class. The two layout switches must
 * stay in step, with the same tag string and the same R class for each layout, and the class keeps
 * no instance state.
 */
package android.databinding;

import android.view.View;

import com.ralvadex.dm.lib.databinding.ActivityAddAutoBinding;
import com.ralvadex.dm.lib.databinding.ActivityAutoPartsBinding;
import com.ralvadex.dm.lib.databinding.ActivityDealerChatListRawBinding;
import com.ralvadex.dm.lib.databinding.ActivityProfileCarBinding;
import com.ralvadex.dm.lib.databinding.ActivityServiceRegistrationBinding;
import com.ralvadex.dm.lib.databinding.CommentsListItemBinding;
import com.ralvadex.dm.lib.databinding.ContentPhoneInputBinding;
import com.ralvadex.dm.lib.databinding.CreatePinLayoutBinding;
import com.ralvadex.dm.lib.databinding.FragmentAuthLayoutBinding;
import com.ralvadex.dm.lib.databinding.FragmentGasStationsMapBinding;
import com.ralvadex.dm.lib.databinding.FragmentStationServicesBinding;
import com.ralvadex.dm.lib.databinding.FuelStationItemBinding;
import com.ralvadex.dm.lib.databinding.GasStationFragmentBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatAnswerBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatDateDividerBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatMyBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceAutopartsBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceCallbackBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceContactsBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceCreditBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceInsuranceBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceSoBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceSpecialBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceStockBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceTdBinding;
import com.ralvadex.dm.lib.databinding.ItemDealerChatServiceToBinding;
import com.ralvadex.dm.lib.databinding.ItemGasStationsListBinding;
import com.ralvadex.dm.lib.databinding.LayoutProfileAdditionalFieldsBinding;
import com.ralvadex.dm.lib.databinding.PhoneInputLayoutBinding;
import com.ralvadex.dm.lib.databinding.PinInputLayoutBinding;
import com.ralvadex.dm.lib.databinding.PinLockLayoutBinding;
import com.ralvadex.dm.lib.databinding.SmsInputLayoutBinding;
import com.ralvadex.dm.lib.databinding.ToolbarBinding;
import com.ralvadex.dm.lib.databinding.UserNameInputBinding;
import com.ralvadex.dm.lib.databinding.VinInputLayoutBinding;
import com.ralvadex.dm.motorcar.R;

/**
 * This class maps layout resource ids and root-view tags to generated binding classes, and
 * binding-resource ids to their names. Its entries span two R classes, the app's and
 * com.ralvadex.dm.lib's, so every layout must be referenced through the R class that declares it.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty constructor. Every method reads only its arguments and static constants, so any instance
   * behaves the same as any other.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Resolves one layout id to a binding object for a single root view. The id picks a case, and
   * the case reads the view's tag. A null tag throws RuntimeException, the exact expected string
   * builds the binding, and any other tag throws IllegalArgumentException. An id that matches no
   * case returns null. Adding a layout means adding a case here, a matching case in getLayoutId
   * with the same tag string and R class, and an import for the binding class.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Every case block ends in a return or a throw, so control never falls from one case into the
    // next. The order of the cases has no effect on which one runs.
    switch(layoutId) {
      // Each case below uses this same three-step shape. Only the layout constant, the expected
      // tag literal and the binding class constructed differ between them.
      case  R.layout.activity_add_auto: {
        // Only the root view's tag is inspected here. The view itself goes unchanged to the
        // binding constructor, which works with the rest of the hierarchy.
        final Object tag = view.getTag();
        // A missing tag is reported with a plain RuntimeException, while a wrong tag gets
        // IllegalArgumentException. Because IllegalArgumentException is a subclass of
        // RuntimeException, catching RuntimeException handles both cases, but catching only
        // IllegalArgumentException misses the null case.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The literal is the receiver of equals, so this call cannot throw, and only a String
        // equal character for character matches. For example, the tag "layout/activity_add_auto_0"
        // yields ActivityAddAutoBinding. The tag "layout/activity_add_auto_1", or an Integer tag,
        // falls through to the throw below.
        if ("layout/activity_add_auto_0".equals(tag)) {
          return new ActivityAddAutoBinding(bindingComponent, view);
        }
        // The message is built by string concatenation, which calls the tag's toString. A
        // non-String tag therefore shows up in its own printed form.
        throw new IllegalArgumentException("The tag for activity_add_auto is invalid. Received: " + tag);
      }
      case  R.layout.activity_dealer_chat_list_raw: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_dealer_chat_list_raw_0".equals(tag)) {
          return new ActivityDealerChatListRawBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_dealer_chat_list_raw is invalid. Received: " + tag);
      }
      case  R.layout.activity_profile_car: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_profile_car_0".equals(tag)) {
          return new ActivityProfileCarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_car is invalid. Received: " + tag);
      }
      case  R.layout.activity_service_registration: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_service_registration_0".equals(tag)) {
          return new ActivityServiceRegistrationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_service_registration is invalid. Received: " + tag);
      }
      case  R.layout.fragment_auth_layout: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_auth_layout_0".equals(tag)) {
          return new FragmentAuthLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auth_layout is invalid. Received: " + tag);
      }
      case  R.layout.fragment_station_services: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_station_services_0".equals(tag)) {
          return new FragmentStationServicesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_station_services is invalid. Received: " + tag);
      }
      case  R.layout.fragment_gas_stations_map: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_gas_stations_map_0".equals(tag)) {
          return new FragmentGasStationsMapBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gas_stations_map is invalid. Received: " + tag);
      }
      case  R.layout.gas_station_fragment: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/gas_station_fragment_0".equals(tag)) {
          return new GasStationFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for gas_station_fragment is invalid. Received: " + tag);
      }
      case  R.layout.item_gas_stations_list: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_gas_stations_list_0".equals(tag)) {
          return new ItemGasStationsListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_gas_stations_list is invalid. Received: " + tag);
      }
      // This case and the others spelled with com.ralvadex.dm.lib.R use the library's R class
      // rather than the app's R. Each case label must be a compile-time constant, and no two
      // labels may share a value, or the switch will not compile.
      case  com.ralvadex.dm.lib.R.layout.item_dealer_chat: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The tag strings have the same "layout/<name>_0" form whichever R class declares the
        // layout. The tag alone does not say which R class to use, so getLayoutId must return the
        // library constant for this tag to reach this case.
        if ("layout/item_dealer_chat_0".equals(tag)) {
          return new ItemDealerChatBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_date_divider: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_date_divider_0".equals(tag)) {
          return new ItemDealerChatDateDividerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_date_divider is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_my: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_my_0".equals(tag)) {
          return new ItemDealerChatMyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_my is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_answer: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_answer_0".equals(tag)) {
          return new ItemDealerChatAnswerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_answer is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_so: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_so_0".equals(tag)) {
          return new ItemDealerChatServiceSoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_so is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_td: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_td_0".equals(tag)) {
          return new ItemDealerChatServiceTdBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_td is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_to: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_to_0".equals(tag)) {
          return new ItemDealerChatServiceToBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_to is invalid. Received: " + tag);
      }
      case  R.layout.activity_auto_parts: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_auto_parts_0".equals(tag)) {
          return new ActivityAutoPartsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_auto_parts is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_autoparts: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_autoparts_0".equals(tag)) {
          return new ItemDealerChatServiceAutopartsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_autoparts is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_stock: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_stock_0".equals(tag)) {
          return new ItemDealerChatServiceStockBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_stock is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_credit: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_credit_0".equals(tag)) {
          return new ItemDealerChatServiceCreditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_credit is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_insurance: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_insurance_0".equals(tag)) {
          return new ItemDealerChatServiceInsuranceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_insurance is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_special: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_special_0".equals(tag)) {
          return new ItemDealerChatServiceSpecialBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_special is invalid. Received: " + tag);
      }
      case  R.layout.comments_list_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/comments_list_item_0".equals(tag)) {
          return new CommentsListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comments_list_item is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_callback: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_callback_0".equals(tag)) {
          return new ItemDealerChatServiceCallbackBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_callback is invalid. Received: " + tag);
      }
      case  R.layout.item_dealer_chat_service_contacts: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/item_dealer_chat_service_contacts_0".equals(tag)) {
          return new ItemDealerChatServiceContactsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_dealer_chat_service_contacts is invalid. Received: " + tag);
      }
      // From here to the end of the switch, every case uses the library's R class. The matching
      // branches in getLayoutId must also return com.ralvadex.dm.lib.R constants, or the id they
      // return will not select these cases.
      case  com.ralvadex.dm.lib.R.layout.content_phone_input: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/content_phone_input_0".equals(tag)) {
          return new ContentPhoneInputBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for content_phone_input is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.create_pin_layout: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/create_pin_layout_0".equals(tag)) {
          return new CreatePinLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_pin_layout is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.phone_input_layout: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/phone_input_layout_0".equals(tag)) {
          return new PhoneInputLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for phone_input_layout is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.pin_input_layout: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/pin_input_layout_0".equals(tag)) {
          return new PinInputLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pin_input_layout is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.pin_lock_layout: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/pin_lock_layout_0".equals(tag)) {
          return new PinLockLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pin_lock_layout is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.user_name_input: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/user_name_input_0".equals(tag)) {
          return new UserNameInputBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for user_name_input is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.fuel_station_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fuel_station_item_0".equals(tag)) {
          return new FuelStationItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fuel_station_item is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.sms_input_layout: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/sms_input_layout_0".equals(tag)) {
          return new SmsInputLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for sms_input_layout is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.layout_profile_additional_fields: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/layout_profile_additional_fields_0".equals(tag)) {
          return new LayoutProfileAdditionalFieldsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_profile_additional_fields is invalid. Received: " + tag);
      }
      case  com.ralvadex.dm.lib.R.layout.vin_input_layout: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/vin_input_layout_0".equals(tag)) {
          return new VinInputLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vin_input_layout is invalid. Received: " + tag);
      }
      // The last case. A layout id that matches none of the cases above leaves the switch and
      // reaches the null return.
      case  com.ralvadex.dm.lib.R.layout.toolbar: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/toolbar_0".equals(tag)) {
          return new ToolbarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches no case, for example the 0 that getLayoutId returns for
    // an unknown tag. The caller gets null rather than an exception.
    return null;
  }

  /**
   * Overload for a layout inflated with several root views. It returns null for every layoutId,
   * including those the single-view overload handles. Every layout in this mapper therefore
   * resolves only through a single root view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // No tag is read and no binding is built on this path, so the views array is never touched and
    // may even be empty.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag to the layout resource id. For example, "layout/toolbar_0"
   * returns com.ralvadex.dm.lib.R.layout.toolbar, and "layout/activity_add_auto_0" returns the
   * app's R.layout.activity_add_auto. A tag it does not know returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Switching on a null String would throw NullPointerException, so null is checked first and
    // mapped to the same 0 result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // A String switch matches by exact, case-sensitive equality. "layout/Toolbar_0" or a tag with
    // extra whitespace falls through to the final return of 0. The order of the cases does not
    // matter.
    switch(tag) {
      case "layout/content_phone_input_0":
        // The R class chosen on each branch must match the one used for the same layout in
        // getDataBinder. A mismatch returns an id that selects no case there, or the wrong one, so
        // the lookup ends in null or an exception.
        return com.ralvadex.dm.lib.R.layout.content_phone_input;
      case "layout/item_dealer_chat_service_so_0":
        return R.layout.item_dealer_chat_service_so;
      case "layout/item_dealer_chat_service_td_0":
        return R.layout.item_dealer_chat_service_td;
      case "layout/item_dealer_chat_service_to_0":
        return R.layout.item_dealer_chat_service_to;
      case "layout/comments_list_item_0":
        return R.layout.comments_list_item;
      case "layout/user_name_input_0":
        return com.ralvadex.dm.lib.R.layout.user_name_input;
      case "layout/item_dealer_chat_service_insurance_0":
        return R.layout.item_dealer_chat_service_insurance;
      case "layout/create_pin_layout_0":
        return com.ralvadex.dm.lib.R.layout.create_pin_layout;
      case "layout/activity_service_registration_0":
        return R.layout.activity_service_registration;
      case "layout/item_dealer_chat_service_special_0":
        return R.layout.item_dealer_chat_service_special;
      case "layout/fragment_auth_layout_0":
        return R.layout.fragment_auth_layout;
      case "layout/item_dealer_chat_service_callback_0":
        return R.layout.item_dealer_chat_service_callback;
      case "layout/phone_input_layout_0":
        return com.ralvadex.dm.lib.R.layout.phone_input_layout;
      case "layout/item_dealer_chat_service_credit_0":
        return R.layout.item_dealer_chat_service_credit;
      case "layout/fragment_station_services_0":
        return R.layout.fragment_station_services;
      case "layout/item_dealer_chat_date_divider_0":
        return R.layout.item_dealer_chat_date_divider;
      case "layout/item_dealer_chat_answer_0":
        return R.layout.item_dealer_chat_answer;
      case "layout/activity_profile_car_0":
        return R.layout.activity_profile_car;
      case "layout/item_dealer_chat_my_0":
        return R.layout.item_dealer_chat_my;
      case "layout/vin_input_layout_0":
        return com.ralvadex.dm.lib.R.layout.vin_input_layout;
      case "layout/item_dealer_chat_0":
        // item_dealer_chat is the one item_dealer_chat layout returned from the library's R. Its
        // sibling item_dealer_chat_* tags in this switch all return app R constants.
        return com.ralvadex.dm.lib.R.layout.item_dealer_chat;
      case "layout/toolbar_0":
        return com.ralvadex.dm.lib.R.layout.toolbar;
      case "layout/activity_auto_parts_0":
        return R.layout.activity_auto_parts;
      case "layout/item_gas_stations_list_0":
        return R.layout.item_gas_stations_list;
      case "layout/layout_profile_additional_fields_0":
        return com.ralvadex.dm.lib.R.layout.layout_profile_additional_fields;
      case "layout/pin_lock_layout_0":
        return com.ralvadex.dm.lib.R.layout.pin_lock_layout;
      case "layout/activity_add_auto_0":
        return R.layout.activity_add_auto;
      case "layout/item_dealer_chat_service_stock_0":
        return R.layout.item_dealer_chat_service_stock;
      case "layout/item_dealer_chat_service_autoparts_0":
        return R.layout.item_dealer_chat_service_autoparts;
      case "layout/fuel_station_item_0":
        return com.ralvadex.dm.lib.R.layout.fuel_station_item;
      case "layout/sms_input_layout_0":
        return com.ralvadex.dm.lib.R.layout.sms_input_layout;
      case "layout/activity_dealer_chat_list_raw_0":
        return R.layout.activity_dealer_chat_list_raw;
      case "layout/item_dealer_chat_service_contacts_0":
        return R.layout.item_dealer_chat_service_contacts;
      case "layout/pin_input_layout_0":
        return com.ralvadex.dm.lib.R.layout.pin_input_layout;
      case "layout/fragment_gas_stations_map_0":
        return R.layout.fragment_gas_stations_map;
      case "layout/gas_station_fragment_0":
        return R.layout.gas_station_fragment;
    }
    // Reached for any String that no case names. The value 0 is the same sentinel as the null-tag
    // branch, so callers cannot tell an unknown tag from a missing one.
    return 0;
  }

  /**
   * Turns a binding-resource id into its property name by using the id directly as an index into
   * InnerBrLookup.sKeys. For example, id 0 gives "_all" and id 9 gives "car". Ids below 0, and ids
   * at or past the array length, give null.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Both bounds are checked before indexing, so an out-of-range id returns null instead of
    // throwing ArrayIndexOutOfBoundsException. The check reads sKeys.length, so it follows the
    // array's size when entries are added.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    // The value is the array element itself, with no copy or lookup beyond the index.
    return InnerBrLookup.sKeys[id];
  }

  /**
   * A nested holder class. Java initialises it, and so builds the string array, only the first
   * time convertBrIdToString reads sKeys. Callers that only use the layout lookups never pay for
   * the table.
   */
  private static class InnerBrLookup {
    /**
     * Position is identity: an entry's index is the id that maps to it. Inserting, removing or
     * reordering entries changes the name returned for every later index. The entries are in
     * ascending character order, with "_all" first because '_' sorts before lowercase letters.
     */
    static String[] sKeys = new String[] {
      "_all",
      "ability",
      "aboutInfoListener",
      "additionalFieldsShown",
      "autoPartsTextWatcher",
      "brandListener",
      "brandPosition",
      "brandUrl",
      "brandsAdapter",
      "car",
      "chat",
      "chatListener",
      "comment",
      "ctc",
      "ctcTextWatcher",
      "ctcVisibility",
      "dateInspectionClickListener",
      "dateOperationClickListener",
      "dealerName",
      "dealerSelectorTitle",
      "description",
      "dismissAvailable",
      "dismissButtonClickListener",
      "distance",
      "editAvailable",
      "engineListener",
      "enginePosition",
      "engineVisibility",
      "enginesAdapter",
      "expandButtonVisibility",
      "formattedDate",
      "gasType",
      "gearboxVisibility",
      "gosTextWatcher",
      "hasDistance",
      "hasRating",
      "inputVinEnabled",
      "inspectionDate",
      "intRating",
      "isChecked",
      "isSelected",
      "kia",
      "message",
      "mileage",
      "mileageChangeDate",
      "mileageTextWatcher",
      "model",
      "modelListener",
      "modelPosition",
      "modelsAdapter",
      "name",
      "onDistanceClickListener",
      "onRouteClickListener",
      "operationDate",
      "phone",
      "photosBlockVisible",
      "photosExists",
      "price",
      "rating",
      "regNumber",
      "regNumberLabel",
      "selectCarClickListener",
      "selectCarEnabled",
      "selectDealerClickListener",
      "selectDealerEnabled",
      "sendAvailable",
      "sendButtonClickListener",
      "sendClickListener",
      "serviceHistoryVisibility",
      "services",
      "specialListener",
      "station",
      "status",
      "statusExists",
      "textSite",
      "toggleFieldsClickListener",
      "transmissionListener",
      "transmissionPosition",
      "transmissionsAdapter",
      "userVehicleChanged",
      "userVehicleName",
      "userVehicleSelected",
      "vehicleSelectorTitle",
      "viewOnly",
      "vin",
      "vinEditable",
      "vinLabel",
      "vinTextWatcher",
      "vinVisibility",
      "yearEditable",
      "yearLabel",
      "yearListener",
      "yearPosition",
      "yearsAdapter"
    };
  }
}
