/*
 * Lets a PreferenceActivity use AppCompat features such as a support action bar or a Toolbar by
 * forwarding lifecycle, content-view and menu calls to one AppCompatDelegate. Subclasses call
 * these methods as they would on any activity. The delegate is created on first use, places
 * content inside its own decor, and keeps the bar in step with configuration and title changes.
 */
package com.pelsario.internet.speed.meter.utility;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity
{
	private AppCompatDelegate delegate;

	/**
	 * Builds the delegate lazily with no callback, so every caller shares one instance for the
	 * activity's lifetime.
	 */
	private AppCompatDelegate getDelegate()
	{
		if (delegate == null)
		{
			delegate = AppCompatDelegate.create(this, null);
		}
		return delegate;
	}

	public void addContentView(View view, ViewGroup.LayoutParams layoutparams)
	{
		getDelegate().addContentView(view, layoutparams);
	}

	public ActionBar getSupportActionBar()
	{
		return getDelegate().getSupportActionBar();
	}

	public MenuInflater getMenuInflater()
	{
		return getDelegate().getMenuInflater();
	}

	public void invalidateOptionsMenu()
	{
		getDelegate().invalidateOptionsMenu();
	}

	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		getDelegate().onConfigurationChanged(configuration);
	}

	protected void onCreate(Bundle bundle)
	{
		// The view factory must be installed before super.onCreate so that AppCompat handles the
		// views inflated during creation.
		getDelegate().installViewFactory();
		getDelegate().onCreate(bundle);
		super.onCreate(bundle);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		getDelegate().onDestroy();
	}

	protected void onPostCreate(Bundle bundle)
	{
		super.onPostCreate(bundle);
		getDelegate().onPostCreate(bundle);
	}

	protected void onPostResume()
	{
		super.onPostResume();
		getDelegate().onPostResume();
	}

	protected void onStop()
	{
		super.onStop();
		getDelegate().onStop();
	}

	protected void onTitleChanged(CharSequence charsequence, int color)
	{
		super.onTitleChanged(charsequence, color);
		// Forwards the new title to the delegate so the support action bar shows it.
		getDelegate().setTitle(charsequence);
	}

	public void setContentView(int layoutResId)
	{
		getDelegate().setContentView(layoutResId);
	}

	public void setContentView(View view)
	{
		getDelegate().setContentView(view);
	}

	public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
	{
		getDelegate().setContentView(view, layoutparams);
	}

	public void setSupportActionBar(Toolbar toolbar)
	{
		getDelegate().setSupportActionBar(toolbar);
	}
}
