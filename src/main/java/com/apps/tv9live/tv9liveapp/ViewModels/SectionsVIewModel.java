package com.apps.tv9live.tv9liveapp.ViewModels;

/**
 * SectionsActivity's list of posts: the same load as NewsListViewModel.
 */
public class SectionsVIewModel extends NewsListViewModel {
}
