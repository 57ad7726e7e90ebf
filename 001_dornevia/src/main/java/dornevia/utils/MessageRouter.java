package dornevia.utils;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;

/**This class is used to disseminate messages from the source component to the receiving components that
 * subscribed for the message's class. For each passed message object all the components subscribed for its class
 * are notified with a call to IAttentive.attend().<br/>
 * Usage: First subscribe for a message class with subscribe(), then pass message objects to attend();
 * all subscribers of that class will then be notified.*/
public class MessageRouter {

    /**
     * Maps each message class to an ArrayList of IAttentive subscribers. It is static, so every
     * caller shares one table.
     */
    static Hashtable m_subscribers = null;
    static JLabel m_debugJLabel = null;

    /**
     * Replaces the whole table, which drops every subscription made before.
     */
    protected MessageRouter() throws Exception {
        m_subscribers = new Hashtable();
    }

    static {
        m_subscribers = new Hashtable();
    }

    /**Attach the subscriber to messages of the class given as a parameter - this is the receiver method, i.e.
     * the messageclass is the message class for which the subscriber wants to be notified.*/
    public static void subscribe(Class messageClass, IAttentive subscriber) {
        if (m_subscribers.containsKey(messageClass) == true) {
            ArrayList messageSubscribers = (ArrayList) m_subscribers.get(messageClass);
            // A subscriber is stored at most once per class; a repeated subscribe is ignored.
            if (!messageSubscribers.contains(subscriber)) {
                messageSubscribers.add(subscriber);
            }
        } else {
            ArrayList messageSubscribers = new ArrayList();
            messageSubscribers.add(subscriber);
            m_subscribers.put(messageClass, messageSubscribers);
        }
    }

    /**Send the given message. This method will notify all subscribers of its class*/
    public static void attend(Object subject) {
        attendClients(subject, subject);
    }

    private static void attendClients(Object message, Object subject) {
        // Lookup uses the exact runtime class, so subscribers of a superclass or interface are not
        // notified.
        Class messageClass = message.getClass();
        if (m_subscribers.containsKey(messageClass) == true) {
            ArrayList messageSubscribers = (ArrayList) m_subscribers.get(messageClass);
            // Subscribers are notified in the order they subscribed.
            for (int i = 0; i < messageSubscribers.size(); i++) {
                IAttentive subscriber = (IAttentive) messageSubscribers.get(i);
                // An exception from one subscriber is printed and does not stop the others from
                // being notified.
                try {
                    subscriber.attend(subject);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
    }
}
