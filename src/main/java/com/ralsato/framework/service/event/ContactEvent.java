/*
 * Event objects for contact requests. Most extend Base, which stores a BaseResponse<String> and
 * logs its message at error level unless it is the shared SUCCESS instance. GetImage stands apart
 * with only a contact id and a bitmap, and DeleteFailed wraps an exception through ErrorEvent.
 */
package com.ralsato.framework.service.event;

import android.graphics.Bitmap;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.contact.Contact;
import com.ralsato.framework.model.contact.ContactEmergency;
import com.ralsato.framework.model.contact.ContactList;

import timber.log.Timber;

public class ContactEvent {

    public static class Base {
        public final BaseResponse<String> response;

        public Base(BaseResponse<String> baseResponse) {
            this.response = baseResponse;
            // Reference comparison with the SUCCESS singleton decides whether to log. A null
            // response throws NullPointerException here.
            if (baseResponse != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(baseResponse.getMessage());
            }
        }
    }

    public static final class GetContacts extends Base {
        public final ContactList contactList;

        public GetContacts(BaseResponse<String> baseResponse, ContactList resultSet) {
            super(baseResponse);
            this.contactList = resultSet;
        }
    }

    public static final class Edit extends Base {
        public Edit(BaseResponse<String> baseResponse) {
            super(baseResponse);
        }
    }

    public static final class Add extends Base {
        public final Contact contact;

        public Add(BaseResponse<String> baseResponse, Contact contact) {
            super(baseResponse);
            this.contact = contact;
        }
    }

    public static final class Delete extends Base {
        public Delete(BaseResponse<String> baseResponse) {
            super(baseResponse);
        }
    }


    /**
     * Not a Base subtype, so it carries no response; its fields are public and mutable.
     */
    public static final class GetImage {

        public int theContactId;
        public Bitmap theImage;

        public GetImage(int theContactId, Bitmap theImage) {
            this.theContactId = theContactId;
            this.theImage = theImage;
        }

        /**
         * Leaves theImage null, so receivers must check it before drawing.
         */
        public GetImage(int theContactId) {
            this.theContactId = theContactId;
            this.theImage = null;
        }
    }

    public static final class DeleteFailed extends ErrorEvent {
        public DeleteFailed(Exception theException) {
            super(theException);
        }
    }

    public static final class GetEmergencyContact extends Base {

        /**
         * Not final, unlike the payloads of the other Base subtypes in this class, so it can be
         * reassigned after construction.
         */
        public ContactEmergency contactEmergency;

        public GetEmergencyContact(BaseResponse<String> baseResponse, ContactEmergency contactEmergency) {
            super(baseResponse);
            this.contactEmergency = contactEmergency;
        }
    }

    public static final class UpdateEmergency extends Base {

        /**
         * Records which device the emergency update concerned; the response carries the outcome.
         */
        public final int deviceId;

        public UpdateEmergency(BaseResponse<String> baseResponse, int deviceId) {
            super(baseResponse);
            this.deviceId = deviceId;
        }
    }

    /**
     * Carries only the response, with no payload.
     */
    public static final class AddDevices extends Base {

        public AddDevices(BaseResponse<String> baseResponse) {
            super(baseResponse);
        }
    }
}
