package com.ixdetix.core;

import com.ixdetix.chat.client.Client_GeneratedInjector;
import com.ixdetix.di.AppModuleHilt;
import com.ixdetix.gcm.GcmNotificationListenerService_GeneratedInjector;
import com.ixdetix.utils.alarm.AlarmRebootService_GeneratedInjector;
import com.ixdetix.view.activity.BaseActivity_GeneratedInjector;
import com.ixdetix.view.activity.BaseGoogleDriveActivity_GeneratedInjector;
import com.ixdetix.view.activity.MainActivity_GeneratedInjector;
import com.ixdetix.view.activity.MenuActivity_GeneratedInjector;
import com.ixdetix.view.activity.RetrieveContentsActivity_GeneratedInjector;
import com.ixdetix.view.fragment.AddictionFragment_GeneratedInjector;
import com.ixdetix.view.fragment.AudioFragment_GeneratedInjector;
import com.ixdetix.view.fragment.BaseFragment_GeneratedInjector;
import com.ixdetix.view.fragment.CalendarFragment_GeneratedInjector;
import com.ixdetix.view.fragment.CalendarLogicFragment_GeneratedInjector;
import com.ixdetix.view.fragment.ChatErrorFragment_GeneratedInjector;
import com.ixdetix.view.fragment.ChatFragment_GeneratedInjector;
import com.ixdetix.view.fragment.ChatPeopleFragment_GeneratedInjector;
import com.ixdetix.view.fragment.ChatTalkFragment_GeneratedInjector;
import com.ixdetix.view.fragment.DayFragment_GeneratedInjector;
import com.ixdetix.view.fragment.FacebookFragment_GeneratedInjector;
import com.ixdetix.view.fragment.GetPremiumVersionFragment_GeneratedInjector;
import com.ixdetix.view.fragment.HaltFragment_GeneratedInjector;
import com.ixdetix.view.fragment.MapFragment_GeneratedInjector;
import com.ixdetix.view.fragment.NewFlashCardFragment_GeneratedInjector;
import com.ixdetix.view.fragment.NewNoteFragment_GeneratedInjector;
import com.ixdetix.view.fragment.NewProblemFragment_GeneratedInjector;
import com.ixdetix.view.fragment.NotesFragment_GeneratedInjector;
import com.ixdetix.view.fragment.PinBoardFragment_GeneratedInjector;
import com.ixdetix.view.fragment.PodcastsFragment_GeneratedInjector;
import com.ixdetix.view.fragment.RecommendFragment_GeneratedInjector;
import com.ixdetix.view.fragment.SavingsFragment_GeneratedInjector;
import com.ixdetix.view.fragment.SavingsSettingsFragment_GeneratedInjector;
import com.ixdetix.view.fragment.SetupFragment_GeneratedInjector;
import com.ixdetix.view.fragment.SignInFragment_GeneratedInjector;
import com.ixdetix.view.fragment.StatisticFragment_GeneratedInjector;
import com.ixdetix.view.fragment.WelcomeFragment_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class App_HiltComponents {
  private App_HiltComponents() {
  }

  @dagger.Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @dagger.Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  @Component(
      modules = {
          AppModuleHilt.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements AddictionFragment_GeneratedInjector,
      AudioFragment_GeneratedInjector,
      BaseFragment_GeneratedInjector,
      CalendarFragment_GeneratedInjector,
      CalendarLogicFragment_GeneratedInjector,
      ChatErrorFragment_GeneratedInjector,
      ChatFragment_GeneratedInjector,
      ChatPeopleFragment_GeneratedInjector,
      ChatTalkFragment_GeneratedInjector,
      DayFragment_GeneratedInjector,
      FacebookFragment_GeneratedInjector,
      GetPremiumVersionFragment_GeneratedInjector,
      HaltFragment_GeneratedInjector,
      MapFragment_GeneratedInjector,
      NewFlashCardFragment_GeneratedInjector,
      NewNoteFragment_GeneratedInjector,
      NewProblemFragment_GeneratedInjector,
      NotesFragment_GeneratedInjector,
      PinBoardFragment_GeneratedInjector,
      PodcastsFragment_GeneratedInjector,
      RecommendFragment_GeneratedInjector,
      SavingsFragment_GeneratedInjector,
      SavingsSettingsFragment_GeneratedInjector,
      SetupFragment_GeneratedInjector,
      SignInFragment_GeneratedInjector,
      StatisticFragment_GeneratedInjector,
      WelcomeFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Subcomponent(
      modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements BaseActivity_GeneratedInjector,
      BaseGoogleDriveActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      MenuActivity_GeneratedInjector,
      RetrieveContentsActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
      }
  )
  public abstract static class ServiceC implements Client_GeneratedInjector,
      GcmNotificationListenerService_GeneratedInjector,
      AlarmRebootService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
