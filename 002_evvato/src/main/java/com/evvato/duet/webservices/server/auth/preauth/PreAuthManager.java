/*
 * Keeps an in-memory list of preauthorized client hosts backed by a CSV file whose path is the
 * module property PreAuthClients_File. reinitialize reloads the list from the file.
 * CLIENTS.PREAUTH requests add or remove hosts, and each change is written back to the file and
 * then pushed to the module as one feedback command per client. Queries and refresh resend that
 * feedback, and savePreAuthClientData(String) replaces the whole list from a caller's text. The
 * list is a plain ArrayList with no locking, shared by all these paths.
 */
package com.evvato.duet.webservices.server.auth.preauth;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.webservices.server.interfaces.IWebServicesManager;
import com.evvato.itgCommon.lang.fileio.FileFunctions;
import com.evvato.itgCommon.lang.fileio.FileUtils;
import com.evvato.itgCommon.lang.text.StringUtils;
import com.evvato.itgCommon.moduleCommon.IITG_Module;
import com.evvato.itgCommon.moduleCommon.commandUtils.CommandBuilder;
import com.evvato.itgCommon.moduleCommon.logger.IITGLogger;
import com.evvato.itgCommon.moduleCommon.logger.ITGLogger;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.INetLinxMessage;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.netLinxMessage.NetLinxMessageImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreAuthManager implements IPreAuthManager {

    /** Config property key name for the preauthorize clients file name. */
    public static final String PROPERTY_PREAUTHCLIENTS   = "PreAuthClients_File";
    
    /** Default preauthorize clients file location and name. */
    private static final String PREAUTH_FILE_DEFAULT     = "auth/preauthclients.csv";
    
    /**
     * Serves as the request command, as the query command once its first character is dropped, and
     * as the prefix of every feedback line.
     */
    public static final String CMD_PREAUTH         = "CLIENTS.PREAUTH";
    
    /**
     * On load, any line ending with this text is skipped. On save, it is written first only when
     * the existing file already began with it.
     */
    private static final String HEADER_PREAUTHCLIENTS     = "CLIENT,LAST CONNECT";

    /** Reference to the owning {@code IWebServicesManager} module. */
    private final IWebServicesManager module;
    
    private final IITGLogger logger;
    
    /** List of all clients preauthorized to bypass the client path authorization via JWT sessions. */
    private final List<PreAuthClient> preauthClients = new ArrayList<>();

    /**
     * Creates the manager and sets the default preauthorize clients file if none is configured.
     * 
     * @param module The {@code IWebServicesManager} module that owns this manager.
     */
    public PreAuthManager(final IWebServicesManager module) {
        this.module = module;
        // The module must also implement IITG_Module, or this cast throws ClassCastException.
        this.logger = new ITGLogger(((IITG_Module)module).rootlogger(), this);
        // Only a blank value is replaced; a configured path is kept as is.
        if (StringUtils.isBlank(module.getProperty(PROPERTY_PREAUTHCLIENTS)))
            module.setProperty(PROPERTY_PREAUTHCLIENTS, PREAUTH_FILE_DEFAULT);
    }
    
    @Override
    public void reinitialize() {
        // The reload discards the current list first, so clients held only in memory are lost if
        // the file lacks them.
        loadPreAuthClientData();
    }

    @Override
    public void refresh() {
        // Until the module reports its data initialized, no feedback is sent.
        if (this.module.isDataInitialized())
            updatePreauthClients();
    }
    
    private List<PreAuthClient> getPreauthClients() {
        return this.preauthClients;
    }
    
    @Override
    public List<String> getPreauthClientsList() {
        this.logger.warn("getPreauthClientsList() called...");
        final List<String> clients = new ArrayList<>();
        if (!getPreauthClients().isEmpty()) {
            final int size = getPreauthClients().size();
            for (int i = 0; i < size; i++) {
                String lastConnect = getPreauthClients().get(i).getLastConnection();
                // getLastConnection returns "n/a" for a client with no recorded instance; this
                // fails the pattern and is shown unchanged. Otherwise the text is "DPS@timestamp".
                // If the DPS is this module's own device, only the timestamp part is kept;
                // otherwise the display becomes "@ " followed by the other DPS.
                if (lastConnect.matches(PreAuthClient.LAST_CONNECT_PATTERN))
                    lastConnect = lastConnect.split("@")[0].equals(this.module.getVirtualDevice().getDPS().toString()) ?
                            lastConnect.split("@")[1] : new StringBuilder("@ ").append(lastConnect.split("@")[0]).toString();
                final String[] client = {getPreauthClients().get(i).getHost(), lastConnect};
                final StringBuilder strbuffer = new StringBuilder();
                for (String part: client)
                    strbuffer.append(part).append(",");
                // Each entry ends with a comma, e.g. host and "n/a" give "host,n/a,".
                clients.add(strbuffer.toString());
            }
            return clients;
        }
        return clients;
    }
    
    /**
     * Exact, case-sensitive match on host; returns null when nothing matches.
     */
    protected PreAuthClient getPreAuthClient(final Object host) {
        for (final PreAuthClient client : getPreauthClients()) {
            if (client.getHost().equals(host))
                return client;
        }
        return null;
    }
    
    @Override
    public boolean isPreauthClient(final String client) {
        // The match runs twice, once for the log line and once for the result, and both ignore
        // case.
        this.logger.debug(new StringBuilder("isPreauthClient(").append(client).append("): ").append(getPreauthClients().stream().anyMatch(o -> StringUtils.equalsIgnoreCase(o.getHost(), client))).toString());
        return getPreauthClients().stream().anyMatch(o -> StringUtils.equalsIgnoreCase(o.getHost(), client));
    }
    
    private boolean isNotPreauthClient(final Object client) {
        // Unlike isPreauthClient, this match is exact and case-sensitive. Adding a host that
        // differs only in case therefore creates a second entry.
        return getPreauthClients().stream().noneMatch(o -> o.getHost().equals(client));
    }

    /**
     * Loads data from the module's preauthorize clients file and loads that data into the list 
     * of preauthorized clients.
     */
    private void loadPreAuthClientData() {
        this.logger.warn(new StringBuilder("loadPreAuthClientData() called... file: ").append(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).toString());
        // The list is cleared before the existence check, so a missing file leaves it empty.
        getPreauthClients().clear();
        if (FileFunctions.fileExists(this.module.getProperty(PROPERTY_PREAUTHCLIENTS))) {
            this.logger.info(new StringBuilder("FileFunctions.fileExists(").append(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).append("): ").append(FileFunctions.fileExists(this.module.getProperty(PROPERTY_PREAUTHCLIENTS))).toString());
            try {
                // Splits on CRLF, LF or a lone CR, so each line of the file becomes one candidate
                // entry.
                final List<String> fileData = Arrays.asList(FileUtils.readFileToString(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).split("\\r?\\n|\\r"));
                fileData.forEach(line -> {
                    this.logger.debug(new StringBuilder("line: ").append(line).toString());
                    // Blank lines are rejected inside addNewPreAuthClient, and lines repeating an
                    // earlier host are ignored.
                    if (StringUtils.notEndsWith(line, HEADER_PREAUTHCLIENTS))
                        addNewPreAuthClient(line);
                });
                if (this.module.isDataInitialized())
                    updatePreauthClients();
            } catch (IOException e) {
                // A read failure is only logged; the list stays empty and no feedback is sent.
                this.logger.exception(e, new StringBuilder("Exception at readFile(").append(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).append(")").toString());
            }
        }
    }

    private boolean addNewPreAuthClient(final String clientString) {
        if (StringUtils.isBlank(clientString))
            return false;
        this.logger.info(new StringBuilder("addNewPreAuthClient(").append(clientString).append(")").toString());
        /*
         * Split the data and remove invalid data
         */
        final String[] clientData = clientString.replaceAll("[^\\x00-\\x7F]", "").split(",");
        this.logger.debug(new StringBuilder("clientData[]: ").append(Arrays.toString(clientData)).append(")").toString());
        // Non-ASCII characters are stripped before splitting on commas. split drops trailing empty
        // fields, so "host," yields one field and a line of only commas yields none, which this
        // check rejects.
        if (clientData.length > 0) {
            if (isNotPreauthClient(clientData[0])) {
                // One field gives a client with no last connection. With two or more fields, the
                // second is handed to PreAuthClient to parse as DPS@timestamp, and later fields
                // are ignored.
                if (clientData.length == 1)
                    this.preauthClients.add(new PreAuthClient(clientData[0]));
                else
                    this.preauthClients.add(new PreAuthClient(clientData[0], clientData[1]));
                // True only when a new entry was added; callers use this to decide whether to save
                // and send feedback.
                return true;
            }
        }
        return false;
    }
    
    private boolean savePreAuthClientData() {
        this.logger.warn(new StringBuilder("savePreAuthClientData() called... file: ").append(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).toString());
        final String file = this.module.getProperty(PROPERTY_PREAUTHCLIENTS);
        // Parent directories are created only for paths containing a forward slash. For example,
        // auth/preauthclients.csv creates auth before writing.
        if (StringUtils.contains(file, "/")) {
            this.logger.debug(new StringBuilder("FileFunctions.isFileDirectoryExist(").append(file).append("): ").append(FileFunctions.isFileDirectoryExist(file)).toString());
            if (FileFunctions.notFileDirectoryExist(this.module.getProperty(PROPERTY_PREAUTHCLIENTS))) {
                final String[] path = this.module.getProperty(PROPERTY_PREAUTHCLIENTS).split("/");
                try {
                    // Joins every segment except the last, giving the directory part of the path.
                    // A failure here is logged, and the write below is still attempted.
                    FileFunctions.forceMkdir(new File(StringUtils.join(path, "/", 0, path.length - 1)));
                } catch ( IOException e ) {
                    this.logger.exception(e, new StringBuilder("Exception at FileFunctions.forceMkdir(").append(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).append(")").toString());
                } 
            }
        }
        boolean hasHeaders = false;
        this.logger.info(new StringBuilder("FileFunctions.fileExists(").append(file).append("): ").append(FileFunctions.fileExists(file)).toString());
        if (FileFunctions.fileExists(file)) {
            try {
                // The existing file is read only to check whether its first line carries the
                // header. Its client lines are replaced wholesale.
                final List<String> fileData = FileUtils.readLines(file, null);
                if (!fileData.isEmpty())
                    hasHeaders = StringUtils.endsWith(fileData.get(0), HEADER_PREAUTHCLIENTS);
            } catch ( IOException e ) {
                this.logger.exception(e, new StringBuilder("Exception at readLines(").append(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).append(")").toString());
            }
        }
        final List<String> saveData = new ArrayList<>();
        if (!this.preauthClients.isEmpty())
            this.preauthClients.forEach(client -> {
                // A client with no recorded instance is written as host,n/a. PreAuthClient reads
                // this back as no last connection, since n/a does not match its pattern.
                saveData.add(client.getHost().concat(",").concat(client.getLastConnection()));
            });
        this.logger.debug(new StringBuilder("hasHeaders: ").append(hasHeaders).toString());
        // A new file, or one that had no header, is written without one.
        if (hasHeaders)
            saveData.add(0, HEADER_PREAUTHCLIENTS);
        try {
            FileUtils.writeLines(file, null, saveData);
            // Returns true only when the write succeeds; write errors are logged and reported as
            // false.
            return true;
        } catch ( IOException e ) {
            this.logger.exception(e, new StringBuilder("Exception at writeLines(").append(this.module.getProperty(PROPERTY_PREAUTHCLIENTS)).append(")").toString());
        }
        return false;
    }
    
    private void clearPreAuthClientData() {
        // A null client means all clients in removePreAuthClient.
        removePreAuthClient(null);
    }
    
    private void removePreAuthClient(final String client) {
        // Every client's server endpoint is closed before the list is cleared.
        if (client == null) {
            this.logger.warn("Removing all clients from PreAuthClients");
            final int size = getPreauthClients().size();
            for (int i = 0; i < size; i++)
                this.module.closeServerEndpoint(getPreauthClients().get(i).getHost());
            getPreauthClients().clear();
        } else {
            // An unknown client returns early, with no save and no feedback.
            if (!isPreauthClient(client))
                return;
            this.logger.warn(new StringBuilder("Removing ").append(client).append(" from PreAuthClients").toString());
            // The endpoint is closed using the name as the caller gave it, not the stored entry's
            // casing.
            this.module.closeServerEndpoint(client);
            // Like isPreauthClient above, the match ignores case.
            getPreauthClients().removeIf(o -> StringUtils.equalsIgnoreCase(o.getHost(), client));
        }
        // Both branches save the new list to the file and then announce it. When the list is
        // cleared, the feedback is the single CLIENTS.PREAUTH- line.
        savePreAuthClientData();
        updatePreauthClients();
    }
    
    /**
     * Process the incoming command request as an {@code INetLinxMessage} object and determines if
     * the request is an "ADD" or a "REMOVE" command. If valid, either adds or removes the client (host)
     * from the Preauthorize Client list.
     * 
     * @param nmi The {@code INetLinxMessage} containing the client request to be processed.
     * @return The {@code boolean} status of the request processing; returns {@code true} if the client
     *      data was added or removed appropriately from the PreAuthClients list. Returns {@code false} on
     *      invalid request.
     */
    private boolean processPreAuthRequest(final INetLinxMessage nmi) {
        // For an empty parameter list, both this check and the size test below give false.
        if ( nmi.getParameters().isEmpty() && this.module.isDataInitialized() )
            return false;
        // At least two parameters are needed: the action, then the host or removal target. Action
        // names are matched case-sensitively.
        if (nmi.getParameters().size() > 1) {
            if (nmi.getParameters().get(0).equals("ADD")) {
                // ADD returns true even when the host was already present; only a real addition
                // saves and sends feedback.
                if (addNewPreAuthClient((String) nmi.getParameters().get(1))) {
                    this.logger.warn(new StringBuilder("Adding ").append(nmi.getParameters().get(1)).append(" to PreAuthClients").toString());
                    savePreAuthClientData();
                    updatePreauthClients();
                }
                return true;
            } else
                if (nmi.getParameters().get(0).equals("REMOVE")) {
                    // "0" or "ALL" clears the whole list; any other value is treated as a single
                    // host name.
                    if (nmi.getParameters().get(1).equals("0") || nmi.getParameters().get(1).equals("ALL")) {
                        removePreAuthClient(null);
                        return true;
                    } else {
                        removePreAuthClient((String) nmi.getParameters().get(1));
                        return true;
                    }
                }
        }
        // Also reached for any action other than ADD or REMOVE.
        return false;
    }
    
    private void updatePreauthClients() {
        // Each client goes out as its own command carrying its 1-based position and the total. For
        // example, two clients send 1,2,hostA,... then 2,2,hostB,.... An empty list sends the
        // single line CLIENTS.PREAUTH-.
        if (!getPreauthClients().isEmpty()) {
            final int size = getPreauthClients().size();
            for (int i = 0; i < size; i++)
                this.module.getSendCommandFeedback().sendFeedback(new CommandBuilder(CMD_PREAUTH, new String[] { String.valueOf(i + 1), String.valueOf(size), getPreauthClients().get(i).getHost(), getPreauthClients().get(i).getLastConnection() }));
        } else
            this.module.getSendCommandFeedback().sendFeedback(new StringBuilder(CMD_PREAUTH).append("-").toString());
    }
    
    @Override
    public boolean handleCommandEvent(final int index, final Event evt, final String cmd, final String[] parms, final boolean feedback) {
        this.logger.info(new StringBuilder("handleCommandEvent(").append(index).append(",").append(evt).append(",").append(cmd).append(",").append(parms).append(",").append(feedback).append(") called...").toString());
        try {
            final INetLinxMessage nmi = new NetLinxMessageImpl(evt);
            // The last argument picks the path: true treats the event as a query, false as a
            // request that may change the list.
            if (feedback)
                return processCommandQuery(nmi);
            return processCommandRequest(nmi);
        } catch (Exception e) {
            this.logger.error(new StringBuilder("Exception in handleCommandEvent: ").append(e.getLocalizedMessage()).toString());
        }
        // Any exception thrown while building or processing the message is logged and reported as
        // false.
        return false;
    }
    
    /**
     * Processes Query commands that are passed to the NMI object as a query from the 
     * NetLinx or from an external source such as Diagnostics. The NetLinx command is
     * the actual query command minus the prefix forward slash "/" that defines the 
     * command as a query command. Since the NetLinx will prepend a forward slash to 
     * the command, we are matching in our comparison the command without the forward 
     * slash prefix.
     * 
     * @param nmi The {@code INetLinxMessage} containing the decoded NetLinx command to 
     *      be processed.
     * @return The {@code boolean} status of the processing of the command.
     */
    private boolean processCommandQuery(final INetLinxMessage nmi) {
        // Drops the first character, the query prefix, so "/CLIENTS.PREAUTH" matches. An empty
        // command throws here and ends up as false in handleCommandEvent.
        switch (nmi.getCommand().substring(1)) {
            case CMD_PREAUTH:
                updatePreauthClients();
                return true;
        }
        return false;
    }
    
    private boolean processCommandRequest(final INetLinxMessage nmi) {
        // Here the command must match exactly, with no prefix.
        switch (nmi.getCommand()) {
            case CMD_PREAUTH:
                return processPreAuthRequest(nmi);
        }
        return false;
    }

    @Override
    public boolean savePreAuthClientData(String data) {
        this.logger.info(new StringBuilder("savePreAuthClientData(").append(data).append(")").toString());
        // Clearing first closes every existing endpoint, writes an empty file and sends the empty
        // feedback, all before any new data is parsed.
        clearPreAuthClientData();
        // Parsed the same way as the file in loadPreAuthClientData: header lines are skipped, and
        // blank lines and repeated hosts are dropped.
        final List<String> fileData = Arrays.asList(data.split("\\r?\\n|\\r"));
        fileData.forEach(line -> {
            this.logger.debug(new StringBuilder("client file data line: ").append(line).toString());
            if (StringUtils.notEndsWith(line, HEADER_PREAUTHCLIENTS))
                addNewPreAuthClient(line);
        });
        if (this.module.isDataInitialized())
            updatePreauthClients();
        // The file is written a second time with the new list. The result of that write is not
        // checked, so this method returns true even if the write fails.
        savePreAuthClientData();
        return true;
    }
    
}
