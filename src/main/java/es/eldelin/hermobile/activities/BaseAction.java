/*
 * Callbacks that screens and their fragments share: step changes, requests, errors, cancelling,
 * moving on, logging out and generic actions.
 */
package es.eldelin.hermobile.activities;

import java.util.List;

public interface BaseAction {
    void goStep(int code);
    void sendPetition();
    void optionalError();
    void cancelOperation();
    void goNext();
    void logOut();
    void sendPetitionFragment(int code, List<Object> data);
    void doAction(Object data);
}
