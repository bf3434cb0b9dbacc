/*
 * Event objects for Gabb account, login, child, device, cloud and plan requests. Every nested
 * class extends Base, which keeps the BaseResponse and logs its message at error level when it is
 * not the shared SUCCESS instance. Each subtype adds at most one payload object next to the
 * response, and MigrateAccount adds none. Receivers should check the response before trusting the
 * payload.
 */
package com.ralsato.framework.service.event;

import com.ralsato.framework.api.model.BaseResponse;
import com.ralsato.framework.model.ActivePlanReply;
import com.ralsato.framework.model.ChildGabbId;
import com.ralsato.framework.model.ChildLogin;
import com.ralsato.framework.model.GabbCloud;
import com.ralsato.framework.model.GabbDevices;
import com.ralsato.framework.model.GabbDevicesFull;
import com.ralsato.framework.model.GabbId;

import timber.log.Timber;

public class GabbEvent {

    public static class Base {

        public final BaseResponse response;

        public Base(BaseResponse baseResponse) {
            this.response = baseResponse;
            // Uses reference comparison, so only the exact SUCCESS object skips logging. A null
            // response throws NullPointerException at getMessage().
            if (baseResponse != BaseResponse.Companion.getSUCCESS()) {
                Timber.e(baseResponse.getMessage());
            }
        }
    }

    public static final class MigrateAccount extends Base {

        /**
         * Takes a raw BaseResponse, while every other subtype here requires BaseResponse<String>.
         * It carries no payload.
         */
        public MigrateAccount(BaseResponse baseResponse) {
            super(baseResponse);
        }
    }

    public static final class LoginRefresh extends Base {

        public final GabbId gabbId;

        /**
         * LoginRefresh and GetParent both carry a GabbId, so receivers distinguish them by class.
         */
        public LoginRefresh(BaseResponse<String> baseResponse, GabbId gabbId) {
            super(baseResponse);
            this.gabbId = gabbId;
        }
    }

    public static final class GetChildCreated extends Base {

        public final ChildGabbId childGabbId;

        /**
         * Carries a ChildGabbId, whereas GetChild below carries a ChildLogin.
         */
        public GetChildCreated(BaseResponse<String> baseResponse, ChildGabbId childGabbId) {
            super(baseResponse);
            this.childGabbId = childGabbId;
        }
    }

    public static final class GetChild extends Base {

        public final ChildLogin childLogin;

        public GetChild(BaseResponse<String> baseResponse, ChildLogin childLogin) {
            super(baseResponse);
            this.childLogin = childLogin;
        }
    }

    public static final class GetParent extends Base {

        public final GabbId gabbId;

        public GetParent(BaseResponse<String> baseResponse, GabbId gabbId) {
            super(baseResponse);
            this.gabbId = gabbId;
        }
    }

    public static final class Devices extends Base {

        public final GabbDevices gabbDevices;

        /**
         * Carries GabbDevices; DevicesFull below carries GabbDevicesFull instead.
         */
        public Devices(BaseResponse<String> baseResponse, GabbDevices gabbDevices) {
            super(baseResponse);
            this.gabbDevices = gabbDevices;
        }
    }

    public static final class DevicesFull extends Base {

        public final GabbDevicesFull gabbDevicesFull;

        public DevicesFull(BaseResponse<String> baseResponse, GabbDevicesFull gabbDevicesFull) {
            super(baseResponse);
            this.gabbDevicesFull = gabbDevicesFull;
        }
    }

    public static final class Cloud extends Base {

        public final GabbCloud gabbCloud;

        /**
         * Pairs the response with a GabbCloud payload.
         */
        public Cloud(BaseResponse<String> baseResponse, GabbCloud gabbCloud) {
            super(baseResponse);
            this.gabbCloud = gabbCloud;
        }
    }

    public static final class ActivePlan extends Base {

        /**
         * Not final, unlike the other payload fields in this class, so it can be reassigned after
         * construction.
         */
        public ActivePlanReply activePlanReply;

        public ActivePlan(BaseResponse<String> baseResponse, ActivePlanReply activePlanReply) {
            super(baseResponse);
            this.activePlanReply = activePlanReply;
        }
    }
}
