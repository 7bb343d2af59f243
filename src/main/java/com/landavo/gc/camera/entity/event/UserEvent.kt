package com.landavo.gc.camera.entity.event

/** Posted when the signed-in user changes. */
class UserEvent
