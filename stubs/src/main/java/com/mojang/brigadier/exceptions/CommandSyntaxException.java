// Stand-in for Mojang's Brigadier (not the real library): the checked error for bad command input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * Carries a Message; getMessage() is its plain text, getRawMessage() the Message itself (for the
 * game, usually a chat Component).
 */
public class CommandSyntaxException extends Exception {
    private final transient Message message;

    public CommandSyntaxException(Message message) {
        this.message = message;
    }

    public Message getRawMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        // Text only; Brigadier also appends the input position.
        return message.getString();
    }
}
