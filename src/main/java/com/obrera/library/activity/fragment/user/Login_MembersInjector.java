/*
 * Fills the dependency fields of a Login fragment, both those it inherits from Authentication and
 * those Login declares itself. injectMembers fetches one value from each of six providers. It
 * passes the user and message managers to Authentication_MembersInjector's setters, then sets the
 * menu, statistics, message and post-login action fields with its own static setters. Two separate
 * MessageManager providers feed two distinct fields: the one in Authentication and the one the
 * annotation names as Login.messageManager.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Login_MembersInjector implements MembersInjector<Login> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  /**
   * Second MessageManager source, kept apart from messageManagerProvider because it feeds Login's
   * own messageManager field rather than the inherited one.
   */
  private final Provider<MessageManager> messageManagerProvider2;

  private final Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider;

  public Login_MembersInjector(
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider2,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider) {
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.messageManagerProvider2 = messageManagerProvider2;
    this.actionAfterLogInStandardProvider = actionAfterLogInStandardProvider;
  }

  public static MembersInjector<Login> create(
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider,
      Provider<MessageManager> messageManagerProvider2,
      Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider) {
    return new Login_MembersInjector(
        userManagerProvider, messageManagerProvider, menuManagerProvider, statisticsManagerProvider, messageManagerProvider2, actionAfterLogInStandardProvider);
  }

  /**
   * Inherited fields are set first, then Login's own. Each get() runs once per call, so the two
   * message managers are the same object only if their bindings make them so.
   */
  @Override
  public void injectMembers(Login instance) {
    Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider2.get());
    injectActionAfterLogInStandard(instance, actionAfterLogInStandardProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Login.menuManager")
  public static void injectMenuManager(Login instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Login.statisticsManager")
  public static void injectStatisticsManager(Login instance,
      StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  /**
   * Here instance is typed as Login, so instance.messageManager resolves to the field Login
   * declares, not the protected field in Authentication.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Login.messageManager")
  public static void injectMessageManager(Login instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  /**
   * Last assignment in injectMembers, so this action is present only once every other field has
   * been set.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.Login.actionAfterLogInStandard")
  public static void injectActionAfterLogInStandard(Login instance,
      ActionAfterLogInStandard actionAfterLogInStandard) {
    instance.actionAfterLogInStandard = actionAfterLogInStandard;
  }
}
