package com.evvato.itgCommon.moduleCommon.commandUtils;

/**
 * custom runtime exception whose message includes the details about the expected number of
 * arguments
 */
public class InvalidNumberOfArgumentsException
    extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public InvalidNumberOfArgumentsException() {
    super("Invalid number of command arguments. ");
  }

  public InvalidNumberOfArgumentsException(String details) {
    // Message is the fixed prefix plus details, e.g. "... arguments. must include exactly 2
    // arguments."
    super(new StringBuffer("Invalid number of command arguments. ").
          append(details).toString());
  }
}
