package com.evvato.duet.webservices.server.auth.preauth;

import com.evvato.duet.core.master.netlinx.Event;

import java.util.List;

/**
 * This manages the list of hosts allowed to connect without per-client JWT path authorization. The
 * list is kept in a CSV file and echoed as command feedback.
 */
public interface IPreAuthManager {
    
    /**
     * Re-initializes the PreAuthManager.
     */
    public void reinitialize();
    
    /**
     * Refreshes the device on the Received interface, firing off the appropriate querying status commands.
     */
    public void refresh();

    /**
     * Handles registered commands that are found in the incoming buffer.
     * 
     * @param index The {@code int} value of the specific sub-handler for which the command is registered.
     * @param evt The {@code Event} object containing the information for the command in queue.
     * @param cmd The {@code String} object containing the specific command that was found in queue.
     * @param parms The {@code String[]} object containing the parameters associated with the {@code cmd}.
     * @return The {@code boolean} value of the resulting handling of the {@code cmd} request.
     */
    public boolean handleCommandEvent(int index, Event evt, String cmd, String[] parms, boolean recurse);
    
    /**
     * Gets a list of {@code String} objects that house all the preauthorized client data -- client ID and Last Connect
     * data -- for the client list to send to the Set method handler.
     * 
     * @return list The {@code List<String> list} containing preauthorized client connection data.
     */
    public List<String> getPreauthClientsList();
    
    /**
     * Checks to see if the provided client's ID is in the module's PreAuthClients list.
     * 
     * @param client The client ID {@code String} object to be verified.
     * @return The {@code boolean} value of checking of the {@code client}; if {@code true}, the {@code client} is found in the 
     *      PreAuthClients list.
     */
    public boolean isPreauthClient(String client);
    
    /**
     * Saves the data that is sent from the DUET clients request to the preauthorization client file.
     * 
     * @param data The {@code String} data stream containing the client data to be saved and updated
     * @return The {@code boolean} status of the saving of the preauth client file.
     */
    public boolean savePreAuthClientData(String data);
    
}
