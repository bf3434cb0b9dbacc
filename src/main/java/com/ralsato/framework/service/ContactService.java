/*
 * Wraps each contact API call in an Observable that runs the request on the io scheduler and
 * delivers results on the Android main thread. Most methods turn a failure into a value instead of
 * an error, either through tryParsingApiError or through a ContactEvent carrying SUCCESS or the
 * parsed error, so subscribers branch on the response rather than on onError. acceptInvite is the
 * exception and lets errors through. contacts() joins the contact list with pictures from
 * ImageService, and editContact clears that service's images for the edited contact after a
 * successful update.
 */
package com.ralsato.framework.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.ralsato.framework.api.ContactApi;
import com.ralsato.framework.api.model.BaseListResponse;
import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.contact.AddDevices;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.ContactPermission;
import com.ralsato.framework.model.contact.ContactResponse;
import com.ralsato.framework.model.contact.PendingFriend;
import com.ralsato.framework.model.contact.PendingInvites;
import com.ralsato.framework.model.contact.UpdateContactPermissionRequest;
import com.ralsato.framework.model.contact.UpdateEmergency;
import com.ralsato.framework.service.event.ContactEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Marked for one shared instance within its Dagger scope; the methods keep no per-call state, only
 * the two injected collaborators.
 */
@Singleton
public class ContactService
{
    /**
     * Source of every network call made here; also exposed raw through getContactApi.
     */
    private ContactApi contactApi;
    /**
     * Supplies pictures for contacts() and has its images cleared by editContact.
     */
    private ImageService imageService;

    /**
     * Returns the API without the scheduler switching and error-to-value mapping that the methods
     * below add, so callers using it handle threads and errors themselves.
     */
    public ContactApi getContactApi() {
        return contactApi;
    }

    /**
     * Dagger constructor; ContactService_Factory.newInstance calls it with the provided
     * dependencies.
     */
    @Inject
    public ContactService(ContactApi contactApi, ImageService imageService)
    {
        this.contactApi = contactApi;
        this.imageService = imageService;
    }

    /**
     * Gets the contacts, each with its picture attached (null when the picture can't be loaded).
     */
    public Observable<List<Contact>> contacts() {
        // This Observable is subscribed twice, once directly by zip and once through bitmaps
        // below; the mapping to the contact list runs on the main thread.
        Observable<List<Contact>> contacts = contactApi
                .contacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(contactResponse -> contactResponse.getData().getContacts());

        // Fetches one picture per contact and pairs it with the contact id; a failed fetch yields
        // (id, null), so one bad picture doesn't fail the whole list. toList waits for every
        // fetch, and flatMap may emit pairs out of contact order, which is why the zip below
        // matches by id rather than by position.
        Observable<List<Pair<Integer, Bitmap>>> bitmaps = contacts
                .flatMapIterable(contactList -> contactList)
                .flatMap(contact -> imageService.getContactPicture(contact.getId()).map(bitmap -> Pair.create(contact.getId(), bitmap)).onErrorReturn(findImageError -> Pair.create(contact.getId(), null)))
                .toList().toObservable();

        // Combines list and pairs once both emit. Example: contacts 3 and 7, picture 7 fails,
        // pairs arrive as (7, null), (3, bmp); contact 3 gets bmp and contact 7 gets null.
        return Observable.zip(contacts, bitmaps, (contactList, pairList) -> {
            for (Contact contact : contactList) {
                for (Pair<Integer, Bitmap> pair : pairList) {
                    // Ids are compared with equals, and every pair is checked against every
                    // contact, so the cost grows with the square of the list size.
                    if (contact.getId().equals(pair.first)) {
                        contact.setImage(pair.second);
                    }
                }
            }
            return contactList;
        });
    }

    /**
     * Gets a list of pending friend requests to approve.
     */
    public Observable<BaseListResponse<PendingFriend>> getPendingFriends() {
        // Failures become a BaseListResponse built from the error, so the subscriber gets a value
        // instead of onError.
        return contactApi.getPendingFriends()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseListResponse.Companion::tryParsingApiError)
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Rejects a pending friend request.
     */
    public Observable<BaseResponse<Void>> rejectFriend(int requestId) {
        // The Void payload means the result carries only the response fields, no data.
        return contactApi.rejectFriend(requestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Approves a pending friend request.
     */
    public Observable<BaseResponse<Void>> approveFriend(int requestId) {
        return contactApi.approveFriend(requestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Gets a list of pending invites.
     */
    public Observable<BaseResponse<PendingInvites>> getPendingInvitations() {
        return contactApi.getPendingInvitations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Accept Invite
     */
    public Observable<ResponseBody> acceptInvite(String code, int watch_id) {
        // No onErrorReturn here, so failures reach the subscriber's onError after logging; the
        // ResponseBody is handed back unparsed.
        return contactApi.acceptInvite(code, 0, watch_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Edit contact
     */
    public Observable<ContactEvent.Edit> editContact(final Contact contact)
    {
        // Send no last name for single name contacts
        if (TextUtils.isEmpty(contact.getLastName()))
        {
            // The caller's Contact is changed in place and keeps the null afterwards.
            contact.setLastName(null);
        }

        // The update's response body is ignored; success means only that the call emitted a value.
        return contactApi.update(contact.getId(), contact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(editResponse -> {
                    // Runs only after a successful update; a failed update leaves ImageService's
                    // images for this id untouched.
                    imageService.clearContactAndUserImage(contact.getId());
                    return new ContactEvent.Edit(BaseResponse.Companion.getSUCCESS());
                })
                .onErrorReturn(error -> new ContactEvent.Edit(BaseResponse.Companion.tryParsingApiError(error)))
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Add Contact
     */
    public Observable<BaseResponse<ContactResponse>> addContact(final Contact contact)
    {
        // Send no last name for single name contacts
        if (TextUtils.isEmpty(contact.getLastName()))
        {
            // As in editContact, the caller's Contact is mutated before sending.
            contact.setLastName(null);
        }

        return contactApi.add(contact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Delete Contact
     */
    public Observable<ContactEvent.Delete> deleteContact(int id)
    {
        // The outcome is reported only through the event's response: SUCCESS when the call emits,
        // the parsed API error otherwise.
        return contactApi.delete(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(deleteResponse -> new ContactEvent.Delete(BaseResponse.Companion.getSUCCESS()))
                .onErrorReturn(error -> new ContactEvent.Delete(BaseResponse.Companion.tryParsingApiError(error)))
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Get Image for contact
     */
    public Observable<ContactEvent.GetImage> getImage(int id)
    {
        // BitmapFactory.decodeStream returns null when the bytes aren't a decodable image, so a
        // successful event can still carry no bitmap; a failed request uses the id-only
        // constructor.
        return contactApi.getAvatarForContact(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> new ContactEvent.GetImage(id, BitmapFactory.decodeStream(response.byteStream())))
                .onErrorReturn(error -> new ContactEvent.GetImage(id))
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Get Emergency Contact
     */
    public Observable<ContactEvent.GetEmergencyContact> getEmergencyContact()
    {
        // On failure the event carries null data next to the parsed error, so subscribers must
        // check the response before reading data.
        return contactApi.getContactEmergency()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> new ContactEvent.GetEmergencyContact(BaseResponse.Companion.getSUCCESS(), data))
                .onErrorReturn(error -> new ContactEvent.GetEmergencyContact(BaseResponse.Companion.tryParsingApiError(error), null))
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Updates Emergency Contact
     */
    public Observable<ContactEvent.UpdateEmergency> updateEmergencyContact(int selectedContactId, UpdateEmergency updateEmergency)
    {
        // selectedContactId goes into both success and error events so the subscriber knows which
        // contact the result refers to.
        return contactApi.updateContactEmergency(selectedContactId, updateEmergency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(dataResponse -> new ContactEvent.UpdateEmergency(BaseResponse.Companion.getSUCCESS(), selectedContactId))
                .onErrorReturn(error -> new ContactEvent.UpdateEmergency(BaseResponse.Companion.tryParsingApiError(error), selectedContactId))
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Add Devices
     */
    public Observable<ContactEvent.AddDevices> addDevices(AddDevices addDevices) {
        return contactApi.addDevices(addDevices)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(dataResponse -> new ContactEvent.AddDevices(BaseResponse.Companion.getSUCCESS()))
                .onErrorReturn(error -> new ContactEvent.AddDevices(BaseResponse.Companion.tryParsingApiError(error)))
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Get Contact Permissions
     */
    public Observable<BaseListResponse<ContactPermission>> getContactPermissions()
    {
        return contactApi.getContactPermissions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseListResponse.Companion::tryParsingApiError)
                .doOnError(error -> Timber.d(error));
    }

    /**
     * Update Contact Permissions
     */
    public Observable<BaseResponse> updateContactPermissions(int contactId, UpdateContactPermissionRequest updateContactPermissionRequest) {

        // Returns the raw BaseResponse type; errors are mapped into it as in the other methods.
        return contactApi.updateContactPermissions(contactId, updateContactPermissionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(BaseResponse.Companion::tryParsingApiError)
                .doOnError(error -> Timber.d(error));
    }
}
