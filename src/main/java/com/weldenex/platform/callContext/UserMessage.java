/*
 * A message for the user with text, optional explanation, creation time and a read flag.
 * Subclasses choose a Type, which supplies the icon, and Info shares one Type among all its
 * instances. The date string is formatted on first request and then reused.
 */
package com.weldenex.platform.callContext;

import com.weldenex.ui.util.IconCache;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;

public abstract class UserMessage {
   private String myText;
   private String myExplanation;
   private Date myDate;
   private boolean myRead;
   private String myFormattedDate;


   public UserMessage(String text) {
      this(text, null);
   }

   public UserMessage(String text, String explanation) {
      myText = text;
      myExplanation = explanation;
      // The date is taken at construction, so it records when the message was made, not when it
      // was shown.
      myDate = new Date();
   }

   public String getText() {
      return myText;
   }

   public String getExplanation() {
      return myExplanation;
   }

   public void setRead(boolean read) {
      myRead = read;
   }

   public boolean isRead() {
      return myRead;
   }

   public Date getDate() {
      return myDate;
   }

   public abstract UserMessage.Type getType();

   public String getFormattedDate() {
      // The text is formatted once with the default locale and cached; a later change of default
      // locale does not reformat it.
      if (myFormattedDate == null) {
         DateFormat simpleDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
         myFormattedDate = simpleDateFormat.format(getDate());
      }
      return myFormattedDate;
   }

   public static class Type {
      private String myIconPath;

      public Type(String iconPath) {
         myIconPath = iconPath;
      }

      public Icon getIcon() {
         return IconCache.get(this, myIconPath);
      }
   }

   public static class Info extends UserMessage {
      /**
       * One Type shared by all Info messages, so getType returns the same instance each time.
       */
      private static UserMessage.Type TYPE = new UserMessage.Type("/analysis/infoSmall.png");

      public Info(String text) {
         super(text);
      }

      public Info(String text, String explanation) {
         super(text, explanation);
      }

      public Type getType() {
         return TYPE;
      }
   }
}
